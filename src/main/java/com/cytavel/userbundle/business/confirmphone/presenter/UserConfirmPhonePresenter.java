/*
 * Declares the contract between the phone-confirmation screen and its presenter. The presenter
 * formats the old and new numbers for the screen's two buttons, runs an image captcha before a
 * phone code is sent, and checks the login state of a number. The View side combines alert,
 * loading, captcha and login-check callbacks and also supplies the current login data.
 */
package com.cytavel.userbundle.business.confirmphone.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.captcha.ICaptcha;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

/**
 * The screen calls these methods in response to user actions, and showPhoneHints answers through
 * View.showPhoneButtonTexts.
 */
public interface UserConfirmPhonePresenter extends BasePresenter {
    /**
     * 设置手机号码提示按钮显示的文字
     *
     * @param newPhone 新绑定手机号码
     * @param oldPhone 旧的手机号码
     */
    void showPhoneHints(String newPhone, String oldPhone);

    /**
     * 发送手机验证码，图形验证通过后打开验证码页面
     *
     * @param mobile              用户输入的手机号码
     * @param useAccountInfo      为 true 时带上账号信息打开验证码页面
     */
    void sendPhoneCaptcha(String mobile, String helloMobile, String aliMobile, String sessionId, int trace, boolean useAccountInfo);

    /**
     * 检查手机号登录状态
     *
     * @param mobile 手机号码
     */
    void checkPhoneLogin(String mobile);

    /**
     * One view instance serves both the presenter and the captcha and login-check helpers built
     * from it, which is why it inherits their view interfaces.
     */
    interface View extends MessageView, ErrorMessageView, CustomerAlertView, LoadingMessageView, LoadingView, ICaptcha.View, ILoginCheck.View {
        /**
         * 设置手机号码按钮
         *
         * @param newPhone 新手机号码
         * @param oldPhone 旧手机号码
         */
        void showPhoneButtonTexts(String newPhone, String oldPhone);

        /**
         * 获取登录数据
         */
        LoginInfo getLoginInfo();
    }
}
