package com.cytavel.userbundle.business.login.presenter;

import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.captcha.ICaptcha;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

/**
 * The SMS code screen's presenter: sends and resends the code (behind the swipe captcha), and logs
 * in, binds or checks the phone with the code once it is typed.
 */
public interface VerificationCodePresenter extends BasePresenter {

    void initLoginParams(String source);

    void onCodeInputFinished(String code, String encryptUid, String helloMobile, String aliMobile,
                             int fromType, String alipayUserId);

    void resendVerificationCode();

    void sendVoiceCode();

    void codeNotReceived();

    void checkSwipeCaptcha(int xOffset);

    void refreshSwipeCaptcha();

    void alLogin(String aliPayUserInfoToken, String mobile, String smsCode);

    void weChatLogin(String wechatInfoToken, String mobile, String smsCode);

    interface View extends ILoginCheck.View, ICaptcha.View, LoadingView, ErrorMessageView, BaseView {

        void showLoading(String message);

        void showMessage(String message);

        void startCountDown();

        void stopCountDown();

        void clearCode();

        void showSwipeCaptcha(Bitmap matchBitMap, Bitmap sourceBitMap, int captcha);

        void showSwipeCaptchaError(boolean needRefresh, String text);

        void hideSwipeCaptcha();

        /** The typed code finishes an Alipay login that asked for it. */
        void startAlLogin(String code);

        /** The typed code finishes a WeChat login that asked for it. */
        void startWeChatLogin(String code);
    }
}
