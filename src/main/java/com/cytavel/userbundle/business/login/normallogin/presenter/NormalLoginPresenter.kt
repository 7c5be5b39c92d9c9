/*
 * Defines the contract between a normal login screen and its presenter. The screen forwards user
 * actions to the presenter: phone input, captcha requests, swipe-captcha offsets, agreement
 * toggles, focus changes and key events. The presenter drives the screen back through the nested
 * View. View extends the shared error, loading, message, login-check and captcha view interfaces,
 * so any implementation must also supply those callbacks.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.KeyEvent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface NormalLoginPresenter: BasePresenter {
    /**
     * 初始化界面
     */
    fun initView()

    fun onDestroyView()

    /**
     * 校验手机号
     */
    fun checkPhoneNumber(phone: String)

    /**
     * 获取验证码
     */
    fun requestCaptcha()

    /**
     * 刷新滑块验证码
     */
    fun refreshSwipeCaptcha()

    /**
     * 校验滑块验证码
     */
    fun checkSwipeCaptcha(xOffset: Int)

    /**
     * 登录改变状态
     */
    fun onSwitchLoginType()

    fun submitLogin()

    /**
     * 切换免密登录
     */
    fun switchToSmsLogin()

    /**
     * 隐私协议全文
     */
    fun showPrivacyPolicy()

    /**
     * 同意隐私协议checkBox
     */
    fun toggleAgreement()

    /**
     * 打开登录帮助
     */
    fun openLoginHelp(context: Context?)

    /**
     * 打开连接
     */
    fun openLink(link: String?)

    fun onFocusChanged(hasFocus: Boolean)

    /**
     * 验证码变化倒计时
     */
    fun updateCount(count: Int)

    fun dismissKeyboard()

    /**
     * The event is nullable, so implementations must cope with a null event.
     */
    fun handleKeyEvent(event: KeyEvent?)

    interface View: ErrorMessageView, LoadingView, MessageView, ILoginCheck.View, ICaptcha.View {
        /**
         * 展示登录问题
         */
        fun showLoginProblems(loginProblems: List<ProblemInfo>)

        /**
         * 展示登录头像
         */
        fun showLoginIcon(drawable: Drawable)

        /**
         * 展示提示语
         */
        fun showTipText(text: String)

        /**
         * 展示登录错误
         */
        fun showLoginError(isRetry: Boolean, errorMsg: String)

        /**
         * 显示滑块验证码
         */
        fun showSwipeCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, locationY: Int)

        /**
         * 隐藏滑块验证码
         */
        fun hideSwipeCaptcha()

        // The signature matches Activity.finish(), so an Activity implementing View satisfies it
        // without extra code.
        fun finish()
    }
}
