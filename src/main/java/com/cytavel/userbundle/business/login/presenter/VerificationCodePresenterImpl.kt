/*
 * Runs the SMS verification-code screen: it requests codes through a swipe captcha, falls back to
 * an image captcha, or sends a voice code, and it turns an entered code into a login or a
 * mobile-binding request. onCodeInputFinished chooses the request from the fromType value it
 * receives, while the from field, set at construction, chooses captcha points, checkLogin types
 * and whether errors are reported. Login requests run in the inherited coroutine, and each
 * HiResponse goes to handleLoginSuccess or to one of three failure handlers. In all three failure
 * handlers, code 6005 goes through verifyCodeLogin and UserEntityVerifyInterceptor, and then
 * retries with newEntityVerifyCodeLogin. handleLoginSuccess passes every successful LoginInfo to
 * iLoginCheck, and the listener that init registers on it closes the login stack.
 */
package com.cytavel.userbundle.business.login.presenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import android.content.Intent
import android.text.TextUtils
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.swipecaptchaimpl.HelloGeeCaptcha
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.GeetestSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.model.entity.CaptchaResult
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobileImpl
import com.cytavel.userbundle.business.changemobile.bindmobile.NewChangeBindMobileImpl
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginI
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginImpl
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * 验证码界面的Presenter实现
 */
class VerificationCodePresenterImpl(
    context: Context,
    val view: VerificationCodePresenter.View,
    private var phone: String,
    @JvmField var from: Int = 0,
) : AbstractPresenter(context, view), VerificationCodePresenter,
    IImageCaptchaLoginViewPresenter.OnCaptchaImageListener {
    /**
     * Built on first need by showSendCodeLimitDialog and then reused, so repeated 105 or 116
     * errors show one dialog instead of stacking new ones.
     */
    private var sendCodeLimitDialog: EasyBikeDialog? = null
    /**
     * Replaced by onFailed only when it is null or no longer showing, so a second failure message
     * that arrives while one is visible is dropped.
     */
    private var loginNoticeDialog: EasyBikeDialog? = null
    /**
     * Empty until codeNotReceived calls initDynamicConfig, which fills it from the config center,
     * with NATIVE_URL as the default.
     */
    private var notReceivedCode = ""
    /**
     * Although lazy, this is touched in init to register the success listener, so it exists from
     * the moment the presenter is constructed.
     */
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckImpl(context, view)
    }
    private val weChatLoginPresenterImpl: WeChatLoginPresenterImpl by lazy {
        WeChatLoginPresenterImpl(context, view)
    }
    private val alLoginImpl: AlLoginImpl by lazy {
        AlLoginImpl(context, view)
    }
    private val changeBindMobileImpl: ChangeBindMobileImpl by lazy {
        ChangeBindMobileImpl(context, view)
    }
    private val newChangeBindMobileImpl by lazy {
        NewChangeBindMobileImpl(context, view)
    }
    private val captchaImpl by lazy {
        // Receives this presenter as its third argument, and this presenter implements
        // OnCaptchaImageListener.
        CaptchaImpl(context, view, this)
    }
    private val swipeCaptchaManager: SwipeCaptchaManager by lazy {
        // Shares the coroutine scope inherited from AbstractPresenter, so its requests run in the
        // same scope as the login calls.
        SwipeCaptchaManager(context, coroutine)
    }
    private val helloSwipeCaptcha: HelloSwipeCaptcha by lazy {
        // The cast runs on first access, so using this with a context that is not a
        // FragmentActivity throws a ClassCastException at that point; only
        // showSwipeCaptchaByGateWay reads it.
        HelloSwipeCaptcha(context as FragmentActivity)
    }

    /**
     * Stays empty unless initLoginParams gets a non-null value; it is passed to verifyThenSendCode
     * and to every captchaClickEvent call.
     */
    @JvmField
    var source = ""

    init {
        // Runs after any successful check: first the whole login activity stack is finished, then
        // the home module may be started, and finally this view is finished.
        iLoginCheck.setOnLoginSuccessListener {
            LoginStackManager.getInstance()
                .finishAll()
            // The flag is read from the sp_user_login store and defaults to false when absent, so
            // home is restarted with NEW_TASK and CLEAR_TOP only when the flag was stored as true.
            if (SPHandle.getInstance(context, "sp_user_login").getBoolean(
                    "user_login_is_from_token_invalid",
                    false
                )
            ) {
                ModuleManager.start(
                    context,
                    "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
            }
            view.finish()
        }
    }

    /**
     * Fetches the swipe-captcha images for the phone; on success it swaps the loading state for
     * the two bitmaps, and on error it branches on the returned code.
     */
    private fun getSwipeCaptcha(phone: String) {
        swipeCaptchaManager.getSwipeCaptcha(phone,
            { bitmapSplit, bitmapBg, result ->
                view.hideLoading()
                view.showSwipeCaptcha(bitmapSplit, bitmapBg, result)
            },
            { errorCode, errorMsg ->
                when (errorCode) {
                    -9999 -> {
                        // The countdown is started before the fallback image captcha is sent, not
                        // after it succeeds; initSendCaptcha's onCaptchaError stops it again,
                        // unless the error is 115.
                        view.startCountDown()
                        //失败后就尝试获取普通图形验证码
                        initSendCaptcha(phone, null)
                    }
                    // Codes 116 and 105 are handled alike: loading and the swipe captcha are
                    // closed, and the shared limit dialog is shown.
                    116 -> {
                        view.hideLoading()
                        view.hideSwipeCaptcha()
                        showSendCodeLimitDialog(context)
                    }
                    105 -> {
                        view.hideLoading()
                        view.hideSwipeCaptcha()
                        showSendCodeLimitDialog(context)
                    }
                    else -> {
                        // For any other code the message is shown and loading hidden, but the
                        // swipe captcha is left on screen.
                        view.showMessage(errorMsg)
                        view.hideLoading()
                    }
                }
            })
    }

    /**
     * 支付宝登录失败
     */
    private fun handleAlLoginFail(data: LoginInfo?, code: Int, message: String?, verCode : String?) {
        // Failure handling for alLogin. Every branch except 6005 hides loading, either directly or
        // through onFailed. The 6005 branch keeps loading visible, and verifyCodeLogin or
        // newEntityVerifyCodeLogin hides it later.
        when (code) {
            50007 -> {
                hideLoadingView()
                if (!TextUtils.isEmpty(message)) {
                    view.showMessage(message)
                }
                // Returns to the login screen; this is skipped when the presenter's context is
                // null.
                context?.let { LoginActivity.startLogin(it) }
            }
            50010 -> {
                hideLoadingView()
                if (!TextUtils.isEmpty(message)) {
                    view.showMessage(message)
                }
                // Code 50010 closes this screen with RESULT_OK, so the caller sees success even
                // though the flow ended in the failure handler.
                view.setResult(Activity.RESULT_OK)
                view.finish()
            }

            6005 -> {
                // Passes the server's authUrl and authToken plus the entered code; either value
                // being null or empty ends in the quick-login failure message inside
                // verifyCodeLogin.
                verifyCodeLogin(data?.authUrl, data?.authToken, phone, verCode)
            }

            // Code 107 clears the entered code so the user can type it again; an empty server
            // message falls back to the network error text.
            ERROR_VERIFICATION_CODE -> {
                hideLoadingView()
                view.clearCode()
                view.showMessage(
                    if (TextUtils.isEmpty(message)) getString(R.string.user_str_network_error) else message
                )
            }

            // Code 99 only hides loading and shows nothing to the user.
            99 -> {
                hideLoadingView()
            }

            -10001 -> {
                hideLoadingView()
                view.showMessage(getString(R.string.user_str_network_error))
            }
            else -> {
                // Any unlisted code goes to onFailed, which shows the message in a dialog, or does
                // nothing more when the message is empty.
                onFailed(code, message)
            }
        }
    }

    /**
     * 验证码登录失败
     */
    private fun handleLoginFail(data: LoginInfo?, code: Int, message: String?, verCode : String?) {
        // Failure handling for the plain SMS login. It mirrors handleLoginFail's siblings, but it
        // also records the fail exposure on -10001, on 107 and on unlisted codes; 6005 and 99
        // record nothing here.
        when (code) {
            -10001 -> {
                hideLoadingView()
                view.showMessage(getString(R.string.user_str_network_error))
                trackFailEvent()
            }
            ERROR_VERIFICATION_CODE -> {
                hideLoadingView()
                view.clearCode()
                view.showMessage(
                    if (TextUtils.isEmpty(message)) getString(R.string.user_str_network_error) else message
                )
                trackFailEvent()
            }

            6005 -> {
                verifyCodeLogin(data?.authUrl, data?.authToken, phone, verCode)
            }

            99 -> {
                hideLoadingView()
            }
            else -> {
                onFailed(code, message)
                // Only unlisted codes are also reported through trackLoginError, with the code and
                // the message.
                UserUtils.trackLoginError(context, code, message, 0, "短信验证码环节失败")
                trackFailEvent()
            }
        }
    }

    /**
     * 登录成功
     */
    private fun handleLoginSuccess(data: LoginInfo) {
        // Overwrites the mobile in the response with the phone this presenter was built with,
        // before anything else reads it.
        data.mobile = phone
        // Registration events are sent only for a first login; a null guid becomes an empty string
        // for trackEvent.
        if (data.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", data.guid)
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserUtils.trackEvent(context, EmptyUtils.nullToEmpty(data.guid), "__register")
        }
        // Chooses the checkLogin type from the from field: from 7 or 8 gives 4, from 9 or 10 gives
        // 2, and any other value gives 1. For example, FORM_AL_TOKEN_ERROR (10) gives
        // checkLogin(2, data).
        when (from) {
            FORM_WE_CHAT_LOGIN,
            FORM_WE_CHAT_UNBIND -> {
                iLoginCheck.checkLogin(4, data)
            }
            FORM_AL_UNBIND,
            FORM_AL_TOKEN_ERROR -> {
                iLoginCheck.checkLogin(2, data)
            }
            else -> {
                iLoginCheck.checkLogin(1, data)
            }
        }
        // The success exposure is recorded right after checkLogin is called, whatever that check
        // later decides.
        UserUbtUtil.exposeWithSuffix("usr",
            PAGE_ID_VERIFICATION_CODE,
            MODULE_ID_VERIFICATION_CODE_SUCCESS)
    }

    /**
     * 微信登录失败
     */
    private fun handleWeChatLoginFail(data: LoginInfo?, code: Int, message: String?, verCode : String?) {
        // Failure handling for weChatLogin. It differs from the other handlers mainly in code 100,
        // which goes back to the login screen.
        when (code) {
            6005 -> {
                verifyCodeLogin(data?.authUrl, data?.authToken, phone, verCode)   //微信登录时实名认证接入
            }

            ERROR_VERIFICATION_CODE -> {
                hideLoadingView()
                view.clearCode()
                view.showMessage(
                    if (TextUtils.isEmpty(message)) getString(R.string.user_str_network_error) else message
                )
            }

            ERROR_CODE_100 -> {

                // When the view is not an Activity, or is finishing or destroyed, the method
                // returns without hiding loading or showing anything.
                val activity = view as? Activity
                if (activity == null || activity.isDestroyed || activity.isFinishing)
                    return
                message?.let {
                    view.showError(it)
                }
                // A non-null message is shown through showError before the login screen is
                // started.
                LoginActivity.startLogin(activity)
            }

            -10001 -> {
                hideLoadingView()
                view.showMessage(getString(R.string.user_str_network_error))
            }

            99 -> {
                hideLoadingView()
            }
            else -> {
                onFailed(code, message)
            }
        }
    }

    private fun initDynamicConfig() {
        // Reads NATIVE_CODE from the Platform module config, with NATIVE_URL as the default, and
        // stores the result for codeNotReceived.
        notReceivedCode = ConfigCenterManager.getInstance().getModuleConfig(CACHE_MODEL_CODE)
            .getString(NATIVE_CODE, NATIVE_URL).toString()
    }

    /**
     * 发送普通图形验证码
     */
    private fun initSendCaptcha(phone: String, captcha: String?) {
        // FORM_LOGIN (3) is sent as 4, and every other from value is sent unchanged. For example,
        // from 3 gives 4 and from 7 gives 7.
        captchaImpl.sendCaptcha("1", phone, captcha, if (from == FORM_LOGIN) 4 else from, object : ICaptchaCallback {
            override fun onCaptchaVerified(captchaView: ImageCaptchaLoginView?) {

            }

            override fun onCaptchaImageError() {
                // Image-captcha errors are reported only on the plain login flow.
                if (from == FORM_LOGIN) {
                    UserUtils.trackLoginError(context, "", getString(R.string.captcha_image_error), 0, "图形验证码验证环节失败")
                }
            }

            override fun onCaptchaError(errCode: Int, msg: String?) {

                // Error 115 switches to VoiceCodeActivity with mode 3 and closes this screen; any
                // other error stops the countdown that the caller started.
                if (errCode == 115) {
                    VoiceCodeActivity.start(context, phone, 3)
                    view.finish()
                } else {
                    view.stopCountDown()
                    if (from == FORM_LOGIN) {
                        UserUtils.trackLoginError(context, errCode, msg, 0, "图形验证码验证环节失败")
                    }
                }
            }
        })
    }

    /**
     * Retries the login after identity verification. It always uses UserAuthClient with
     * user.account.login and the verified token, even when a verificationCodeLoginAction is
     * configured.
     */
    private fun newEntityVerifyCodeLogin(token: String, verCode: String?) {
        view.showLoading()
        coroutine.launch {
            val data = LoginAction(phone, verCode, AppUtils.getClientId(context))
            data.action = "user.account.login"
            data.ssid = UserUtils.getSsid(context)
            data.authToken = token
            val response = UserAuthClient.createService(LoginService::class.java)
                .login(data)
                .awaitResponse()
            // Loading is hidden before dispatch. A response that is neither a success nor an API
            // failure therefore ends here silently, while another 6005 loops back through
            // verifyCodeLogin.
            view.hideLoading()
            when {
                response.isSuccess ->
                    handleLoginSuccess(response.data)
                response.isApiFailed ->
                    handleLoginFail(response.data, response.code, response.msg, verCode)
            }
        }
    }

    /**
     * 滑动验证后发送语音验证码
     */
    private fun sendVoiceCodeAfterSwipe(action: VoiceVerificationCodeAction) {
        // The action carries a challenge only when it comes from the HelloGeeCaptcha path in
        // sendVoiceCode; the direct path sends the phone alone.
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.createPlatformService(LoginService::class.java)
                .sendVoiceCode(action)
                .awaitResponse()
            view.hideLoading()
            when {
                response.isSuccess ->
                    view.showMessage(getString(R.string.get_voice_vercode_success))
                response.isApiFailed -> {
                    view.showMessage(response.msg)
                    // Voice-code failures are always shown to the user, but they are reported only
                    // on the plain login flow.
                    if (from == FORM_LOGIN) {
                        UserUtils.trackLoginError(context, response.code, response.msg, 0, "语音验证码环节失败")
                    }
                }
            }
        }
    }

    /**
     * 短信验证码发送次数超限 弹窗提示
     */
    private fun showSendCodeLimitDialog(mContext: Context) {
        // The dialog is created once with the presenter's context, and its only button just
        // dismisses it; later calls re-show the same instance when it is hidden.
        if (sendCodeLimitDialog == null) {
            sendCodeLimitDialog = EasyBikeDialog.Builder(context)
                .setMessage(mContext.getString(R.string.swipe_captcha_limit_tips))
                .setPositiveButton(getString(com.alipay.mobile.beephoto.R.string.confirm)) { dialogInterface, k -> dialogInterface.dismiss() }
                .create()
        }
        sendCodeLimitDialog?.apply {
            if (!this.isShowing) {
                show()
            }
        }
    }

    /**
     * 网关滑动验证码
     */
    private fun showSwipeCaptchaByGateWay(
        verCode: String
    ) {
        // On a passed swipe this starts login with the code the user already entered; on failure
        // it shows an error and records the fail exposure.
        helloSwipeCaptcha.show(phone, object : OnSwipeCaptchaListener {
            override fun onFail(errCode: Int, errMsg: String?) {
                //请求出错 toast提示
                val error = if (errCode == 2000)
                    // Error 2000 is replaced by the local request-error text, and every other code
                    // shows the listener's errMsg.
                    getString(R.string.swipe_captcha_request_error)
                else errMsg

                //滑动验证错误
                if (errCode == 2001) {
                    // Error 2001 also clears the entered code, so the next attempt starts with
                    // empty input.
                    view.clearCode()
                }
                view.showMessage(error)
                trackFailEvent()
            }

            override fun onSuccess() {
                login(verCode)
            }
        })
    }

    /**
     * 埋点
     */
    private fun trackFailEvent() {
        // Records the SMS-login fail module on the verification-code page; it is shared by the
        // login, captcha and identity-verification failure paths.
        UserUbtUtil.exposeWithSuffix("usr",
            PAGE_ID_VERIFICATION_CODE,
            MODULE_ID_VERIFICATION_CODE_FAIL)
    }

    private fun verifyCodeLogin(url: String?, authToken: String?, phoneNum: String?, verCode: String?) { //新实名化接入
        // Missing verification data ends the flow: loading is hidden, the quick-login failure
        // message is shown, and the fail exposure is recorded.
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            hideLoadingView()
            view.showMessage(getString(R.string.login_quick_login_fail))
            trackFailEvent()
            return
        }
        // Success retries the login with the returned token and the original code, and failure
        // shows the verify-fail message.
        UserEntityVerifyInterceptor.verify(context, url, authToken, phoneNum,
            { token ->
                newEntityVerifyCodeLogin(token, verCode)
            },
            {
                hideLoadingView()
                view.showMessage(getString(R.string.user_string_account_verify_fail))
                trackFailEvent()
            })

    }

    override fun alLogin(aliPayUserInfoToken: String?, mobile: String?, smsCode: String?) {
        // The request starts with empty strings and the client id; each optional argument replaces
        // its field only when non-null, so a null keeps the constructor's value.
        val data = LoginAuthAction("", AppUtils.getClientId(context), "")

        aliPayUserInfoToken?.let {
            data.aliPayUserInfoToken = aliPayUserInfoToken
        }
        smsCode?.let {
            data.smsCode = smsCode
        }
        mobile?.let {
            data.mobile = mobile
        }
        // onFail and onSuccess ignore a null response, while onResult and onStart only record
        // analytics.
        alLoginImpl.aliLogin(data, object : AlLoginI.AlLoginResult{
            override fun onResult(resp: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid,
                    "支付宝登录",
                    resp?.isSuccess.toString(),
                    resp?.code.toString(),
                    resp?.msg, loginDuration = UserLoginUbt.getLoginDuration())
            }

            override fun onStart() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid,
                    "支付宝登录")
            }

            override fun onFail(resp: HiResponse<LoginInfo>?) {
                resp?.let {
                    // smsCode is passed on so that a 6005 retry through verifyCodeLogin reuses the
                    // code the user typed.
                    handleAlLoginFail(resp.data, resp.code, resp.msg, smsCode)
                }
            }

            override fun onSuccess(resp: HiResponse<LoginInfo>?) {
                resp?.let {
                    handleLoginSuccess(resp.data)
                }
            }
        })
    }

    override fun checkSwipeCaptcha(xOffset: Int) {
        // The network is checked before the offset is sent; when offline, the loading state and
        // the swipe captcha are both closed and an error is shown.
        if (NetUtils.isNetworkConnected(context)) {
            swipeCaptchaManager.checkSwipeCaptcha(phone, xOffset,
                {
                    // A passed check means the SMS code was sent, so the countdown starts and the
                    // captcha closes.
                    view.startCountDown()
                    view.showMessage(getString(R.string.get_vercode_success))
                    view.hideSwipeCaptcha()
                },
                { errorCode, errorMsg ->
                    view.hideLoading()
                    when (errorCode) {
                        // Code 107 keeps the captcha open with an error flag, so the user can
                        // slide again.
                        ERROR_VERIFICATION_CODE -> {
                            view.showSwipeCaptchaError(
                                true,
                                getString(R.string.swipe_captcha_check_error)
                            )
                        }
                        // Code 115 switches to VoiceCodeActivity with mode 3 and finishes this
                        // screen.
                        115 -> {
                            VoiceCodeActivity.start(context, phone, 3)
                            view.finish()
                        }
                        116 -> {
                            view.hideSwipeCaptcha()
                            showSendCodeLimitDialog(context)
                        }
                        105 -> {
                            view.hideSwipeCaptcha()
                            showSendCodeLimitDialog(context)
                        }
                        else -> {
                            view.showMessage(errorMsg)
                            view.hideSwipeCaptcha()
                        }
                    }
                })
        } else {
            view.showMessage(getString(R.string.user_mine_request_error))
            view.hideLoading()
            view.hideSwipeCaptcha()
        }
    }

    override fun codeNotReceived() {
        // After this step finalUrl always equals the fresh config value; the cached value only
        // decides whether that value has to be written back. For example, a null or different
        // cached value is overwritten.
        var finalUrl = HelloCache.getString(CACHE_KEY, HelloCacheDataSpace.HelloCacheDataSpacePlatform, null)
        initDynamicConfig()

        if (finalUrl == null || finalUrl != notReceivedCode) {
            finalUrl = notReceivedCode
            HelloCache.putString(CACHE_KEY, HelloCacheDataSpace.HelloCacheDataSpacePlatform, finalUrl)
        }

        val config by lazy {
            UserModuleConfigInstance.getConfig()
        }

        // A non-empty captchaHelpUrl from the user module config takes precedence; otherwise the
        // config-center URL is opened.
        val url = config?.captchaHelpUrl
        WebStarter.with(context)
            .url(if (!TextUtils.isEmpty(url)) url else finalUrl).start()
    }

    override fun initLoginParams(source: String?) {
        // A null source leaves the earlier value in place.
        source ?. let {
            this.source = it
        }
    }

    /**
     * 进行登录请求
     */
    fun login(
        verCode: String?
    ) {
        // Loading stays up for the whole request; it is hidden only after the response arrives and
        // before the handlers run.
        view.showLoading(getString(R.string.login_wait_info))
        coroutine.launch {
            UserLoginUbt.userModuleExpose(context, loginType = "短信验证码登录")
            //有配置值的话就走新的接口
            val config = UserModuleConfigInstance.getConfig()
            // Blank values count as unset: an action of spaces trims to empty, becomes null, and
            // selects the default path below.
            val smsCodeLoginAction = config?.verificationCodeLoginAction.takeIf { !TextUtils.isEmpty(it?.trim()) }
            // A configured action is sent through the platform client; otherwise
            // user.account.login goes through UserAuthClient. Both paths send the client id and
            // the ssid.
            val response = if (!smsCodeLoginAction.isNullOrEmpty()) {
                val data = LoginAction(phone, verCode, AppUtils.getClientId(context))
                data.action = smsCodeLoginAction
                data.ssid = UserUtils.getSsid(context)
                UserNetClient.createPlatformService(LoginService::class.java)
                    .login(data)
                    .awaitResponse()
            } else {
                val data = LoginAction(phone, verCode, AppUtils.getClientId(context))
                data.action = "user.account.login"
                data.ssid = UserUtils.getSsid(context)
                UserAuthClient.createService(LoginService::class.java)
                    .login(data)
                    .awaitResponse()
            }
            view.hideLoading()
            //登录成功
            when {
                response.isSuccess ->
                    handleLoginSuccess(response.data)
                response.isApiFailed ->
                    handleLoginFail(response.data, response.code, response.msg, verCode)
            }
            // The result is recorded for every response, after the handlers run, including
            // responses that are neither a success nor an API failure.
            UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid,
                "短信验证码登录", response.isSuccess.toString(),
                response.code.toString(), response.msg,
                loginDuration = UserLoginUbt.getLoginDuration())
        }
    }

    /**
     * Delegates to captchaImpl.
     */
    override fun onCaptchaClose() = captchaImpl.onCaptchaClose()


    /**
     * A refresh failure is reported only on the plain login flow; success needs no action here.
     */
    override fun onCaptchaRefresh() {
        captchaImpl.refreshCaptcha(object : ICaptchaRefreshCallback {
            override fun onSuccess() {

            }

            override fun onFailed(errCode: Int, msg: String) {
                if (from == FORM_LOGIN) {
                    UserUtils.trackLoginError(context, errCode, msg, 0, "图形验证码验证环节失败")
                }
            }
        })
    }

    override fun onCodeInputFinished(
        code: String?,
        encryptUid: String?,
        helloMobile: String?,
        aliMobile: String?,
        fromType: Int,
        alipayUserId: String?
    ) {

        // Branches on the fromType argument, not the from field. FORM_LOGIN, FORM_AUTHENTICATION
        // and any unlisted value fall through to login(code).
        when (fromType) {
            FORM_CONFIRM_PHONE_BIND_NEW_PHONE -> {
                //验证新手机号
                changeBindMobileImpl.checkNewMobile(phone, code, true)
            }
            FORM_CONFIRM_PHONE_BIND_OLD_PHONE -> {
                //验证旧手机号
                changeBindMobileImpl.checkOldMobile(phone, code)
            }
            FORM_WE_CHAT_LOGIN -> {
                // For these flows the code goes back to the view instead of starting a request
                // here.
                view.startWeChatLogin(code)
            }
            FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE -> {
                //验证新手机号
                newChangeBindMobileImpl.checkNewMobile(phone, helloMobile, aliMobile, code, encryptUid, true)
            }
            FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE -> {
                //验证旧手机号
                newChangeBindMobileImpl.checkOldMobile(helloMobile, code, encryptUid, aliMobile)
            }
            // Both bind branches call newChangeBindMobileImpl.bindMobile with different scene
            // strings; only the FORM_AL_UNBIND branch passes the alipayUserId.
            FORM_WE_CHAT_UNBIND -> {
                //微信， 新换绑
                newChangeBindMobileImpl.bindMobile(phone, code, encryptUid, true, "appWechatBindPhoneNumber", null, null)
            }

            FORM_AL_UNBIND -> {
                //支付宝
                newChangeBindMobileImpl.bindMobile(phone, code, encryptUid, true, "appAliPayBindPhoneNumber", null, alipayUserId)
            }

            FORM_AL_TOKEN_ERROR -> {
                view.startAlLogin(code)
            }
            else -> {
                login(code)
            }
        }
    }

    /**
     * The superclass is destroyed first, then the captcha and change-bind helpers.
     */
    override fun onDestroy() {
        super.onDestroy()
        captchaImpl.onDestroy()
        changeBindMobileImpl.onDestroy()
    }

    override fun onFailed(errCode: Int, msg: String?) {
        // Loading is hidden even when there is no message to show.
        hideLoadingView()

        if (TextUtils.isEmpty(msg)) {
            return
        }
        var loginNoticeBuilder = EasyBikeDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton(getString(R.string.fine)) { dialogInterface, _ ->
                view.clearCode()
                dialogInterface.dismiss()
            }

        // A builder is made on every call, but a dialog is created only when none is showing. Its
        // button clears the entered code before it dismisses.
        if (loginNoticeDialog == null || !loginNoticeDialog!!.isShowing) {
            loginNoticeDialog = loginNoticeBuilder.create()
            loginNoticeDialog?.show()
        }
    }

    override fun onInputFinish(content: String?) {
        // Delegates to captchaImpl.
        captchaImpl.onInputFinish(content)
    }

    override fun refreshSwipeCaptcha() {
        // Loading is shown with empty text; getSwipeCaptcha hides it on success and in every error
        // branch.
        view.showLoading("")
        getSwipeCaptcha(phone)
    }

    override fun resendVerificationCode() {
        // Maps the flow to a captcha point: from 1, 2, 4 or 5 gives cn_s2003, from 8 or 9 gives
        // cn_s2002, and anything else gives cn_s2001. For example, FORM_AL_UNBIND (9) gives
        // cn_s2002.
        val captchaPoint = when (from) {
            FORM_CONFIRM_PHONE_BIND_NEW_PHONE,
            FORM_CONFIRM_PHONE_BIND_OLD_PHONE,
            FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE,
            FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE -> "cn_s2003"
            FORM_WE_CHAT_UNBIND, FORM_AL_UNBIND -> "cn_s2002"
            else -> "cn_s2001"
        }

        // The first callback means a swipe check is needed, so the swipe images are fetched; the
        // second callback reports an outcome code.
        swipeCaptchaManager.verifyThenSendCode(phone, captchaPoint, source,
            {
                view.showLoading()
                getSwipeCaptcha(phone)
            },
            { errorCode, errorMsg ->
                when (errorCode) {
                    -9999 -> {
                        // Code -9999 falls back to the image captcha, in the same way as
                        // getSwipeCaptcha does.
                        view.startCountDown()
                        initSendCaptcha(phone, null)
                    }
                    // Code 0 is treated as the code having been sent: the countdown starts and the
                    // success message is shown.
                    0 -> {
                        view.startCountDown()
                        view.showMessage(getString(R.string.get_vercode_success))
                    }
                    115 -> {
                        VoiceCodeActivity.start(context, phone, 3)
                        view.finish()
                    }
                    116 -> {
                        view.hideLoading()
                        view.hideSwipeCaptcha()
                        showSendCodeLimitDialog(context)
                    }
                    105 -> {
                        view.hideLoading()
                        view.hideSwipeCaptcha()
                        showSendCodeLimitDialog(context)
                    }
                    else -> {
                        view.showMessage(errorMsg)
                        view.hideLoading()
                    }
                }
            })
    }

    override fun sendVoiceCode() {
        when {
            // Without an Activity context, or with HelloGeeCaptcha disabled, the voice code is
            // sent without a challenge and the click is tracked with type 2.
            context !is Activity || !UserLoginGreyUtils.isGeeCaptchaEnabled(context) -> {
                sendVoiceCodeAfterSwipe(VoiceVerificationCodeAction(phone))
                UserLoginUbt.captchaClickEvent(source, "2", "", "")
            }
            else -> {
                // This branch is reached only with an Activity context, so the return is never
                // taken here.
                val activity = context as? Activity ?: return
                val action = VoiceVerificationCodeAction(phone)

                val helloGeeCaptcha = HelloGeeCaptcha(activity)

                // Uses cn_s2001 whatever the from value is, unlike resendVerificationCode.
                helloGeeCaptcha.verify("cn_s2001", object : GeetestSwipeCaptchaListener {
                    override fun onFail(errCode: Int, errMsg: String?, result: CaptchaResult?) {
                        // The failure message and tracking are skipped when the activity is
                        // finishing or destroyed.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            view.showMessage("验证失败，请重试")
                            UserLoginUbt.captchaClickEvent(source, "1", result?.riskType, errCode.toString())
                        }
                    }

                    override fun onSuccess(result: CaptchaResult) {
                        // The challenge from the passed captcha is attached before the voice-code
                        // request is sent.
                        action.challenge = result.challenge
                        sendVoiceCodeAfterSwipe(action)
                        UserLoginUbt.captchaClickEvent(source, "1", result.riskType, "")
                    }
                })
            }
        }
    }

    override fun weChatLogin(wechatInfoToken: String?, mobile: String?, smsCode: String?) {
        // The mobile field comes from this presenter's phone.
        val data = WeChatLoginAction(wechatInfoToken = wechatInfoToken, mobile = phone, code = smsCode)
        weChatLoginPresenterImpl.weChatLogin(data, object : WeChatLoginPresenter.WeChatLoginResult{
            override fun onResult(resp: HiResponse<LoginInfo>?) {
                UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid,
                    "微信登录",
                    resp?.isSuccess.toString(),
                    resp?.code.toString(),
                    resp?.msg,
                    loginDuration = UserLoginUbt.getLoginDuration()
                )
            }

            override fun onStart() {
                UserLoginUbt.userModuleExpose(context, loginType = "微信登录")
            }

            override fun onFail(resp: HiResponse<LoginInfo>?) {
                resp?.let {
                    handleWeChatLoginFail(it.data, it.code, it.msg, smsCode)
                }
            }

            override fun onSuccess(resp: HiResponse<LoginInfo>?) {
                resp?.let {
                    val data = it.data
                    // A success response with null data is ignored, so the view stays open with no
                    // message.
                    if (data != null) {
                        handleLoginSuccess(data)
                    }
                }
            }
        })
    }

    companion object {
        /**
         * A response code that handlers treat as a wrong code: the input is cleared and the
         * message shown.
         */
        const val ERROR_VERIFICATION_CODE = 107
        /**
         * Handled only by handleWeChatLoginFail.
         */
        const val ERROR_CODE_100 = 100
        /**
         * The from values 1 to 10 are compared against the from field and the fromType argument.
         */
        const val FORM_CONFIRM_PHONE_BIND_NEW_PHONE = 1 //换绑获取的短信验证码的场景
        const val FORM_CONFIRM_PHONE_BIND_OLD_PHONE = 2
        /**
         * The plain login flow: initSendCaptcha maps it to 4, and only this flow reports captcha
         * and voice errors.
         */
        const val FORM_LOGIN = 3
        const val FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE = 4 //新换绑获取的短信验证码的场景
        const val FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE = 5
        const val FORM_AUTHENTICATION = 6 //需要实名认证
        const val FORM_WE_CHAT_LOGIN = 7 //微信绑定手机号登录
        const val FORM_WE_CHAT_UNBIND = 8 //微信未绑定手机号
        const val FORM_AL_UNBIND = 9 //支付宝未绑定手机号
        const val FORM_AL_TOKEN_ERROR = 10

        //动态配置相关的key
        const val NATIVE_CODE = "user_no_captcha_url"
        /**
         * The HelloCache key under which codeNotReceived stores the last config-center URL.
         */
        const val CACHE_KEY = "userBusinessApp"
        /**
         * The config-center module read by initDynamicConfig.
         */
        const val CACHE_MODEL_CODE = "Platform"
        /**
         * The default used by initDynamicConfig when the config has no value under NATIVE_CODE.
         */
        const val NATIVE_URL = "https://h.link.example/1gx8wl"

        /**
         * Page id shared by the success exposure and the fail exposure.
         */
        const val PAGE_ID_VERIFICATION_CODE = "usr_enter_sms_code" //短信验证码登录页
        const val MODULE_ID_VERIFICATION_CODE_SUCCESS = "usr_sms_code_login" //短信验证码登录成功模块id
        const val MODULE_ID_VERIFICATION_CODE_FAIL = "usr_sms_code_login_fail" //短信验证码登录失败模块id
    }
}
