/*
 * Drives the phone-confirmation screen by delegating to a captcha helper and a login checker, both
 * built in the constructor. When the captcha passes, the presenter opens the code page, either
 * with account data taken from the view or with the phone number alone, and then finishes the
 * current Activity. Image-captcha listener events are forwarded to the captcha helper. onDestroy
 * drops the view and destroys both helpers, so no other method should be called after it.
 */
package com.cytavel.userbundle.business.confirmphone.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter;
import com.cytavel.userbundle.business.captcha.CaptchaImpl;
import com.cytavel.userbundle.business.captcha.ICaptchaCallback;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.business.login.check.zmfree.LoginCheckZmFreeImpl;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.utils.UserUtils;

public class UserConfirmPhonePresenterImpl extends AbstractPresenter implements com.cytavel.userbundle.business.confirmphone.presenter.UserConfirmPhonePresenter, IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {
    public UserConfirmPhonePresenter.View view;
    public CaptchaImpl captcha;
    public LoginCheckZmFreeImpl loginCheck;

    public UserConfirmPhonePresenterImpl(Context context, UserConfirmPhonePresenter.View view) {
        super(context, view);
        this.view = view;
        this.captcha = new CaptchaImpl(context, view, this);
        loginCheck = new LoginCheckZmFreeImpl(context, view);

        // A page-view event is recorded each time a presenter is constructed, so constructing the
        // presenter counts as showing the page.
        UbtUtil.addPlatformPageView("APP_主动改绑提示", null);
    }


    @Override
    public void showPhoneHints(String newPhone, String oldPhone) {
        // Each number is passed through UserUtils.formatPhone and placed into its own string
        // resource before the view receives both button texts.
        this.view.showPhoneButtonTexts(getString(R.string.user_confirm_phone_new_phone_btn_text, UserUtils.formatPhone(newPhone)), getString(R.string.user_confirm_phone_old_phone_btn_text, UserUtils.formatPhone(oldPhone)));
    }

    @Override
    public void sendPhoneCaptcha(final String mobile, final String helloMobile, final String aliMobile, String sessionId, final int trace, final boolean useAccountInfo) {
        // The first argument is passed through as given, and only the verified callback acts. Any
        // image captcha view is deactivated before the page is left.
        this.captcha.sendCaptcha("5", mobile, sessionId, trace, new ICaptchaCallback() {
            @Override
            public void onCaptchaVerified(final ImageCaptchaLoginView imageCaptchaView) {
                if (imageCaptchaView != null) {
                    imageCaptchaView.inactive();
                }

                if (useAccountInfo) {
                    LoginInfo accountInfo = view.getLoginInfo();
                    // Without login info, the encrypted uid falls back to an empty string so that
                    // the code page still opens.
                    String encryptUid = accountInfo != null ? accountInfo.getEncryptUid() : "";
                    Logger.i("Login initSendCaptcha,  mobile:" + mobile + ",helloMobile:" + helloMobile + ",aliMobile:" + aliMobile);
                    VerificationCodeActivity.startWithAccountInfo(context, mobile, encryptUid, helloMobile, aliMobile, trace);
                } else {
                    VerificationCodeActivity.startWithPhone(context, mobile, trace);
                }
                ((android.app.Activity) context).finish();
            }

            @Override
            public void onCaptchaError(int code, String message) {

            }

            @Override
            public void onCaptchaImageError() {

            }
        });
    }

    @Override
    public void checkPhoneLogin(String mobile) {
        // The mode value and mobile number go straight to the login checker, and no callback
        // object is supplied.
        this.loginCheck.checkLogin(2, mobile, null);
    }

    /**
     * This method, onCaptchaRefresh and onInputFinish only forward image-captcha events to the
     * captcha helper.
     */
    @Override
    public void onCaptchaClose() {
        this.captcha.onCaptchaClose();
    }

    @Override
    public void onCaptchaRefresh() {
        this.captcha.refreshCaptcha(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        if (captcha != null) {
            captcha.onDestroy();
            captcha = null;
        }
        if (loginCheck != null) {
            loginCheck.onDestroy();
            loginCheck = null;
        }
    }

    @Override
    public void onInputFinish(String code) {
        captcha.onInputFinish(code);
    }

}
