/*
 * Runs the phone-binding step that follows a WeChat login. bindPhone takes a quick path:
 * bindPhoneWithRetry checks the WeChat SMS state, then weChatLogin signs in and hands the result
 * to loginCheck. checkPhoneAndCaptcha takes a manual path: it requests a code through
 * swipeCaptchaManager, can fall back to captchaImpl's image captcha, and can end in
 * VerificationCodeActivity or VoiceCodeActivity. The fields phone and weChatInfoToken are shared
 * by several callbacks, so checkPhoneAndCaptcha and restoreState must run before the captcha
 * callbacks that read them. The fields inputEdited, hasDeleted and startTime collect input
 * behaviour that checkSwipeCaptchaOnce saves as tracking data.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt

import kotlinx.coroutines.launch

/**
 * The view is passed to the superclass as a nullable ErrorMessageView, so a null view is accepted
 * here; the later lazy casts are stricter.
 */
class WeChatBindPhonePresenterImpl(context: Context, view: WeChatBindPhonePresenter.View?) :
        AbstractPresenter(context, view as ErrorMessageView?), IImageCaptchaLoginViewPresenter.OnCaptchaImageListener, WeChatBindPhonePresenter {

    /**
     * Set once onCountdownTick sees a tick above 1; checkSwipeCaptchaOnce saves it as inputType 2,
     * or 1 if it was never set.
     */
    private var inputEdited = false
    /**
     * Set by any delete-key event whose action is not ACTION_UP, and never cleared; saved as
     * inputBack 1, or 2 if it was never set.
     */
    private var hasDeleted = false
    /**
     * Zero means not started yet; setSubmitEnabled(true) fills it in only once.
     */
    private var startTime = 0L

    /**
     * Read only by the login-success listener, to decide whether to route to the home page after
     * the login stack is closed.
     */
    private var fromTokenInvalid = false

    /**
     * Every use is a safe call, so setting this to null silences all UI updates from pending
     * callbacks.
     */
    var view: WeChatBindPhonePresenter.View? = view

    /**
     * Stays empty until checkPhoneAndCaptcha passes validation; onCaptchaCountdown, onBindFailed
     * and the image-captcha verified callback all read this field, not a parameter.
     */
    private var phone = ""

    /**
     * Built on first use; coroutine must be non-null by then or the !! throws.
     */
    private val swipeCaptchaManager by lazy {
        SwipeCaptchaManager(context, coroutine!!)
    }

    private val captchaImpl by lazy {
        // The cast is non-null, so on first access the view must exist and implement
        // ICaptcha.View.
        CaptchaImpl(context, this.view as ICaptcha.View, this)
    }

    private val loginCheck by lazy {
        // Same rule as captchaImpl: the view must implement ILoginCheck.View when this is first
        // touched, which the init block already does.
        LoginCheckImpl(context, this.view as ILoginCheck.View)
    }

    /**
     * Only restoreState changes it, and only when the bundle holds the key; otherwise it stays
     * empty.
     */
    private var weChatInfoToken = ""

    /**
     * One dialog is reused everywhere, and each caller checks isShowing so that repeated limit
     * errors do not stack dialogs.
     */
    private val sendCodeLimitDialog by lazy {
        //重新发送验证码超过上限提示框
        EasyBikeDialog.Builder(context)
                .setMessage(getString(R.string.swipe_captcha_limit_tips))
                .setPositiveButton(getString(com.alipay.mobile.beephoto.R.string.confirm)) { dialog, _ -> dialog.dismiss() }
                .build()
    }

    init {
        // Registered at construction so that every later checkLogin success reaches it; finishAll
        // closes the login screens before the optional home route.
        loginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance().finishAll()
            if (fromTokenInvalid) {
                HelloRouter.build(context, "/app/home").start()
            }
        }
    }

    /**
     * 登录错误处理
     */
    private fun handleFailed(code: Int, msg: String?) {
        onFailed(code, msg)
    }

    /**
     * 登录成功后进行登录检查
     */
    private fun startLoginCheck(info: LoginInfo) {
        // Passes the constant 4 together with the login data returned by weChatLogin.
        loginCheck.checkLogin(4, info)
    }

    private fun showSwipeCaptcha(phone: String) {
        // On success, loading is hidden and the two bitmaps and status go to the view. On error
        // -9999, image captcha is used instead and loading is left for that path. On 105 or 116,
        // the limit dialog is shown. Any other error shows the provider's tips.
        swipeCaptchaManager.getSwipeCaptcha(phone, { bgBitmap: Bitmap, swipeBitmap: Bitmap, status: Int ->
            view?.hideLoading()
            view?.showCaptchaImages(bgBitmap, swipeBitmap, status)
        }
        ) { errorCode: Int, providerTips: String? ->
            when (errorCode) {
                -9999 -> {
                    requestImageCaptcha(phone, null)
                }
                105, 116 -> {
                    view?.hideLoading()
                    view?.showCaptchaView()
                    if (!sendCodeLimitDialog.isShowing) {
                        sendCodeLimitDialog.show()
                    }
                }
                else -> {
                    view?.showMessage(providerTips)
                    view?.hideLoading()
                }
            }
        }
    }

    private fun weChatLogin(weChatToken: String?, phone: String?) {
        coroutine.launch {
            UserLoginUbt.userModuleExpose(context, null, "微信登录")
            val result = UserNetClient
                    .createPlatformService(LoginService::class.java)
                    .weChatLogin(WeChatLoginAction(wechatInfoToken = weChatToken, mobile = phone))
                    .await()
            // The screen is finished before the result is checked, so success and failure both
            // close it. A result that is neither success nor API failure gets only the tracking
            // call below.
            view?.finish()
            if (result.isSuccess) {
                startLoginCheck(result.data)
            } else if (result.isApiFailed) {
                handleFailed(result.code, result.msg)
            }
            UserLoginUbt.userResultExpose(context, null, "微信登录", result.isSuccess.toString(), result.code.toString(), result.msg)
        }
    }

    private fun requestCaptcha(phone: String, weChatInfoToken: String?) {
        view?.showLoading()
        // Code 0 arrives in the error callback but is treated as sent: it opens the code screen.
        // Codes 6008 and 115 open it too, 6008 after showing the tips. Code 99 only hides loading.
        // Openings use the weChatInfoToken parameter, not the field.
        swipeCaptchaManager.sendCodeV3(phone, null, {
            showSwipeCaptcha(phone)
        }, { errorCode: Int, providerTips: String? ->
            when (errorCode) {
                -9999 -> {
                    view?.hideLoading()
                    requestImageCaptcha(phone, null)
                }
                0 -> {
                    UserLoginUbt.userResultExpose(context, null, "一键登录", "true", null, null, null, "usr_bind_phonenumber", "usr_code_result", "usr_code_result")
                    view?.hideLoading()
                    view?.showMessage(getString(R.string.get_vercode_success))
                    openVerificationCode(phone, weChatInfoToken, 7)
                    view?.finish()
                }
                99 -> view?.hideLoading()
                105, 116 -> {
                    view?.hideLoading()
                    view?.showCaptchaView()
                    if (!sendCodeLimitDialog.isShowing) {
                        sendCodeLimitDialog.show()
                    }

                }
                6008 -> {
                    view?.hideLoading()
                    view?.showMessage(providerTips)
                    openVerificationCode(phone, weChatInfoToken, 7)
                    view?.finish()
                }
                115 -> {
                    view?.hideLoading()
                    openVerificationCode(phone, weChatInfoToken, 7)
                    view?.finish()
                }
                else -> {
                    view?.showMessage(providerTips)
                    view?.hideLoading()
                }
            }
        }
        )
    }

    override fun bindPhoneStart() {
        view?.setCaptchaVisible(false)
        UserLoginUbt.userModuleExpose(context, null, null, null, "usr_bind_phonenumber", "usr_get_phoneCode", "usr_get_phoneCode")
    }

    /**
     * Ticks of 0 or 1 leave the flag alone, and once set it is never cleared.
     */
    override fun onCountdownTick(tick: Int) {
        if (tick > 1) {
            if (!inputEdited) {
                inputEdited = true
            }
        }
    }

    private fun requestImageCaptcha(phone: String, weChatInfoToken: String?) {
        // onCaptchaVerified opens the code screen with the fields, not this method's arguments,
        // while the 115 branch uses the phone parameter. The callback's view parameter hides the
        // presenter's view.
        captchaImpl.sendCaptcha("1", phone, weChatInfoToken, 3, object : ICaptchaCallback {
            override fun onCaptchaImageError() {}
            override fun onCaptchaVerified(view: ImageCaptchaLoginView?) {
                view?.inactive()
                openVerificationCode(this@WeChatBindPhonePresenterImpl.phone, this@WeChatBindPhonePresenterImpl.weChatInfoToken, 7)
            }

            override fun onCaptchaError(errorCode: Int, providerTips: String?) { //语音验证
                if (errorCode == 115) {
                    VoiceCodeActivity.start(context, phone, 7)
                }
            }
        })
    }

    /**
     * 保存登录输入行为埋点信息
     */
    private fun checkSwipeCaptchaOnce() {
        val sp = SPHandle.getInstance(context, "sp_user_login")
        val userLoginOperateTrackInfo = UserLoginOperateTrackInfo()
        // For example, no countdown edit, a delete key press, and 7.9 s since startTime give
        // inputType 1, inputBack 1 and inputTime 7, because Long division truncates.
        userLoginOperateTrackInfo.inputType = if (inputEdited) 2 else 1
        userLoginOperateTrackInfo.inputTime = (System.currentTimeMillis() - startTime) / 1000
        userLoginOperateTrackInfo.inputBack = if (hasDeleted) 1 else 2
        sp.putString("user_login_operate_track_info", JsonUtils.toJson(userLoginOperateTrackInfo))
    }

    override fun handleKeyEvent (event: KeyEvent?) {
        if (null != event) {
            if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                // Both ACTION_DOWN and repeat events count; only the release is ignored.
                if (event.action != KeyEvent.ACTION_UP) {
                    if (!hasDeleted) {
                        hasDeleted = true
                    }
                }
            }
        }
    }

    override fun bindPhone(weChatInfoToken: String?, phone: String?) {
        view?.showLoading()
        // Loading shown here stays up through weChatLogin, which finishes the view when it
        // completes.
        bindPhoneWithRetry(weChatInfoToken, phone, true)
    }

    fun openVerificationCode(phone: String?, weChatInfoToken: String?, from: Int) {
        // If context is null, nothing is launched and the caller still goes on, for example by
        // finishing the view.
        if (context != null) {
            val bundle = Bundle()
            bundle.putString("phone", phone)
            bundle.putString("wechatInfoToken", weChatInfoToken)
            bundle.putInt("from", from)
            VerificationCodeActivity.startWithBundle(context, bundle)
        }
    }

    override fun bindPhoneWithRetry(weChatInfoToken: String?, phone: String?, isQuickBindType: Boolean) {
        coroutine.launch {
            val smsResponse = UserNetClient
                    .createPlatformService(LoginService::class.java)
                    .checkWeChatSMS(CheckWeChatSMSAction(weChatInfoToken))
                    .await()

            // Both a zero code and a true verificationResult are needed; data is read only after
            // the code check passes. Any other outcome hides loading and closes the screen.
            if (smsResponse.code == 0 && smsResponse.data!!.verificationResult) {
                if (isQuickBindType) {
                    weChatLogin(weChatInfoToken, phone)
                } else {
                    view?.hideLoading()
                    // On the manual path a null phone ends here, with loading hidden and no code
                    // requested.
                    phone?.let {
                        requestCaptcha(it, weChatInfoToken)
                    }
                }
            } else {
                view?.hideLoading()
                view?.finish()
            }
        }
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        // The first enable fixes the start of the input timing; later toggles do not reset it.
        if (enabled && startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
    }

    override fun onCaptchaCountdown(countdown: Int) {
        // Offline, no request is made: the user sees a request error and the captcha view again.
        if (NetUtils.isNetworkAvailable(context)) {
            swipeCaptchaManager.checkSwipeCaptcha(phone, countdown, {
                view?.showMessage(getString(R.string.get_vercode_success))
                view?.showCaptchaView()
                openVerificationCode(phone, weChatInfoToken, 7)
                view?.finish()
            }
            ) { errorCode, providerTips ->
                view?.hideLoading()
                // 107 reports a failed swipe through showBindResult. 6008 still opens the code
                // screen after the tips, and 115 switches to voice codes; both of these finish the
                // view. Every other code returns to the captcha view.
                when (errorCode) {
                    //滑动验证码验证失败
                    107 ->
                        view?.showBindResult(true, getString(R.string.swipe_captcha_check_error))
                    6008 -> {
                        view?.showMessage(providerTips)
                        openVerificationCode(phone, weChatInfoToken, 7)
                        view?.finish()
                    }
                    //语音验证
                    115 -> {
                        VoiceCodeActivity.start(context, phone, 7)
                        view?.finish()
                    }
                    105, 116 -> {
                        view?.showCaptchaView()
                        if (!sendCodeLimitDialog.isShowing) {
                            sendCodeLimitDialog.show()
                        }

                    }
                    //其它错误
                    else -> {
                        view?.showMessage(providerTips)
                        view?.showCaptchaView()
                    }
                }
            }
        } else {
            view?.showMessage(getString(R.string.user_mine_request_error))
            view?.hideLoading()
            view?.showCaptchaView()
        }
    }

    override fun checkPhoneAndCaptcha(weChatInfoToken: String?, phone: String) {
        // Only emptiness and a length of 11 are checked, so any 11-character string passes; the
        // stored phone and saved tracking data come before the network call.
        if (TextUtils.isEmpty(phone)) {
            view?.showError(getString(R.string.msg_phone_empty))
            return
        }
        if (phone.length != 11) {
            view?.showError(getString(R.string.msg_phone_invalid))
            return
        }
        this.phone = phone
        checkSwipeCaptchaOnce()
        bindPhoneWithRetry(weChatInfoToken, phone, false)
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_bind_phonenumber", "usr_get_phoneCode", phone)
    }

    override fun onBindSuccess() {
        // Passes an empty string to showCaptchaError.
        view?.showCaptchaError("")
    }

    override fun onBindFailed() {
        // Reloads the swipe captcha for the stored phone, so checkPhoneAndCaptcha must have set it
        // first.
        view?.showLoading("")
        showSwipeCaptcha(phone)
    }

    override fun restoreState(bundle: Bundle) {
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
        // A missing key keeps the current token instead of clearing it.
        bundle.getString("wechatInfoToken")?.let {
            weChatInfoToken = it
        }
    }

    override fun onCaptchaClose() {
        captchaImpl.onCaptchaClose()
    }

    override fun onCaptchaRefresh() {
        // Both refresh outcomes are ignored here; any display change is left to captchaImpl.
        captchaImpl.refreshCaptcha(object : ICaptchaRefreshCallback {
            override fun onSuccess() {
            }

            override fun onFailed(i: Int, msg: String) {
            }
        })
    }

    override fun onDestroy() {
        // Adds nothing beyond the superclass; the lazy managers are not released here.
        super.onDestroy()
    }

    override fun onInputFinish (content: String?) {
        captchaImpl.onInputFinish(content)
    }

    override fun requestCaptcha() {
        // This public overload only hides the captcha; it is separate from the private
        // requestCaptcha(phone, token) that sends codes.
        view?.setCaptchaVisible(false)
    }
}
