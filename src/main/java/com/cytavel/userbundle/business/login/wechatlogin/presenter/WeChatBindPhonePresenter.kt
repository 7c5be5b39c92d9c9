/*
 * Declares the contract between a screen that binds a phone number after WeChat sign-in and its
 * presenter. The presenter takes raw phone, SMS and image-captcha input, drives the send-button
 * countdowns, restores saved state and reports whether binding succeeded. The nested View is what
 * it calls to show errors, captcha images, loading and the bind result, or to close the screen.
 * Phone and captcha arrive nullable, so the implementing class must handle null input.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface WeChatBindPhonePresenter : BasePresenter {

    fun bindPhoneStart()

    /**
     * 倒计时
     */
    fun onCountdownTick(second: Int)

    /**
     * 恢复状态
     */
    fun restoreState(inState: Bundle)

    /**
     * 处理按键事件
     */
    fun handleKeyEvent(event: KeyEvent?)

    /**
     * 绑定手机号
     */
    fun bindPhone(phone: String?, captcha: String?)

    /**
     * 绑定手机号
     */
    fun bindPhoneWithRetry(phone: String?, captcha: String?, isWxLogin: Boolean)

    /**
     * 设置按钮状态
     */
    fun setSubmitEnabled(enable: Boolean)

    /**
     * 请求图形验证码
     */
    fun requestCaptcha()

    fun onCaptchaCountdown(second: Int)

    /**
     * 检测手机号和验证码
     * @param phone 手机号
     * @param smsCode 验证码
     */
    fun checkPhoneAndCaptcha(phone: String?, smsCode: String)

    /**
     * 绑定成功
     */
    fun onBindSuccess()

    /**
     * 绑定失败
     */
    fun onBindFailed()

    /**
     * Any class used as this view must also meet every inherited contract, including ICaptcha.View
     * and ILoginCheck.View, so one screen object answers captcha, login-check, loading and message
     * calls.
     */
    interface View : ErrorMessageView, LoadingView, LoadingMessageView, MessageView, ICaptcha.View, ILoginCheck.View {
        /**
         * 界面退出
         */
        fun finish()

        /**
         * 设置验证码可见
         */
        fun setCaptchaVisible(visible: Boolean)

        /**
         * 显示手机号有误
         */
        fun showPhoneError(err: String?)

        /**
         * 显示图形验证码
         */
        fun showCaptchaView()

        // The type value is passed through as given.
        fun showCaptchaImages(bp: Bitmap, bp1: Bitmap, type: Int)

        /**
         * 发送按钮是否可用
         */
        fun setCountdownEnabled(enable: Boolean)

        // Both arguments are non-null, so a message string must be passed even when extras is
        // true.
        fun showBindResult(extras: Boolean, msg: String)

        /**
         * 验证码有误
         */
        fun showCaptchaError(msg: String)
    }
}
