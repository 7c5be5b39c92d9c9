/*
 * Runs the one-tap carrier login screen and its Ali and WeChat alternatives, putting each route
 * behind a protocol-consent check. If protocolChecked is false, a cached consent dialog is shown,
 * and its confirm action ticks the box and then continues the route. One-tap login gets a token
 * from the quick-login platform SDK and posts it in a QuickLoginRequest. Success goes to
 * LoginCheckImpl, whose listener closes the page. Error codes lead to SMS or voice verification,
 * identity verification, or a fallback strategy sent through loginCallback. attachContext must run
 * before loginCallback can reach the host; until then every strategy change is silently dropped.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.captcha.SendCodeV2Callback
import com.cytavel.userbundle.business.captcha.UserSwipeCaptcha
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Presenter behind QuickLoginPresenter.View; it keeps the consent flag, launch arguments and
 * cached dialogs for the life of one login page.
 */
class QuickLoginPresenterImpl(context: Context, view: QuickLoginPresenter.View?) : AbstractPresenter(context, view), QuickLoginPresenter {

    /**
     * Lazy, but the init block touches it at once, so it is built at construction with
     * quickLoginView still equal to the constructor's view.
     */
    private val loginCheck: LoginCheckImpl by lazy {
        LoginCheckImpl(context, quickLoginView)
    }
    private var loginCallback: ILoginCallback? = null
    /**
     * Starts false, so the first tap on any login route shows a consent dialog; only
     * onProtocolClick flips it.
     */
    private var protocolChecked = false
    /**
     * Filled from the "isFromTokenInValid" argument; when true, a successful login also routes to
     * /app/home before the page finishes.
     */
    private var fromTokenInvalid = false
    private var aliProtocolDialog: EasyBikeDialog? = null
    private var quickLoginProtocolDialog: EasyBikeDialog? = null
    private var wechatProtocolDialog: EasyBikeDialog? = null
    /**
     * Readable from outside but only cleared here, by release(); after that every view call made
     * with ?. does nothing.
     */
    var quickLoginView: QuickLoginPresenter.View? = view
        private set
    /**
     * Empty until onArgumentsReceived; sent as the request source and passed on to the SMS
     * verification page.
     */
    private var loginSource: String = ""
    /**
     * Read once at construction; if present, its custom circle images replace the default protocol
     * check icons.
     */
    private val initConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()

    init {
        // This listener is what closes the page after login succeeds; handleLoginSuccess only
        // hands the result to loginCheck and records events.
        loginCheck.setOnLoginSuccessListener {
            quickLoginView?.setLoginEnabled(false)
            // Dismisses the non-cancellable loading dialog opened by startQuickLoginAuth.
            CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
            if (fromTokenInvalid) {
                HelloRouter.build(context, "/app/home")
                        .start()
            }
            quickLoginView?.finish()
        }
    }

    override fun getAgreementName(platformType: String): String {
        return ProtocolStatusDialogUtils.getOperatorAgreementName(context, platformType)
    }

    /**
     * Always goes through the consent path first, then logs an exposure event with the phone
     * number.
     */
    override fun quickLogin(phoneNum: String?, platformType: String?) {
        showQuickLoginProtocolDialog(platformType, phoneNum)
        UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid,
                "一键登录", null, null, null,
                null, null, phoneNum)
    }

    override fun openAgreement(platformType: String) {
        ProtocolStatusDialogUtils.openOperatorProtocol(context, platformType)
    }

    /**
     * Chooses the icon for the state being switched to. For example, with protocolChecked false
     * the checked image is shown and the flag becomes true. The flag flips even if no drawable
     * could be resolved.
     */
    override fun onProtocolClick() {
        var drawable: Drawable? = null
        if (protocolChecked) {
            if (initConfig?.protocolUncheckedCircleImage == null) {
                drawable = context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
            } else {
                drawable = initConfig?.protocolUncheckedCircleImage
            }
        } else {
            if (initConfig?.protocolCheckedCircleImage == null) {
                drawable = context?.getDrawable(R.drawable.user_icon_protocol_check_new)
            } else {
                drawable = initConfig?.protocolCheckedCircleImage
            }
        }
        drawable?.let {
            quickLoginView?.setProtocolCheckIcon(it)
        }
        protocolChecked = !protocolChecked
    }

    override fun onLoginProblemsClick() {
        UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")

        var problems: List<ProblemInfo> = ArrayList()

        quickLoginView?.showLoading()
        // The loading indicator is hidden only on the response path; the outer catch reports any
        // exception, not just network ones, as a network error.
        coroutine.launch {
            var action = UserConfigApolloAction()
            action.configKey = "login.encounter.problems"
            try {
                var res: HiResponse<List<ProblemInfo>> =
                        UserNetClient.createPlatformService(LoginService::class.java).getApolloConfig(action).awaitResponse()
                quickLoginView?.hideLoading()
                // A failed cast of the data to a problem list is caught and printed, so the user
                // sees nothing in that case.
                if (res.isSuccess && res?.data != null) {
                    try {
                        problems = res.data as List<ProblemInfo>
                        quickLoginView?.showLoginProblems(problems)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Fills in a default message when the server sent none, before the error is
                    // reported.
                    res.msg = res.msg ?: "获取数据失败"
                    onFailed(res.code, res.msg)
                }
            } catch (e: Exception) {
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    override fun attachContext(context: Context?) {
        // The context must implement ILoginCallback; any other value, including null, makes this
        // cast throw.
        loginCallback = context as ILoginCallback
    }

    override fun onAliLoginClick() {
        showAliProtocolDialog()
    }

    override fun onCloseClick() {
        loginCallback?.onLoginCancelled()
    }

    override fun onChangeLoginType() {
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    /**
     * Follows the same consent gate as the Ali and one-tap routes. The dialog is built once and
     * reused, and confirming it ticks the protocol and calls finishLoginActivity, which starts
     * WeChat login on LoginActivity.
     */
    override fun onWeChatLoginClick() {
        UserLoginUbt.onLoginClickEvent(context, "usr", "component_default_page", "usr_wechat_login")
        if (!protocolChecked) {
            if (null == wechatProtocolDialog) {
                context?.run {
                    val spannableString = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(this)
                    val dialogTextView = ProtocolStatusDialogUtils.createDialogTextView(this, spannableString)
                    wechatProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(this, dialogTextView, {
                        onProtocolClick()
                        finishLoginActivity()
                    })
                }
            }
            wechatProtocolDialog?.run {
                if (!this.isShowing) {
                    this.show()
                }
            }
        } else {
            finishLoginActivity()
        }

    }

    /**
     * Only drops references; dialogs that are showing are not dismissed here.
     */
    override fun release() {
        quickLoginView = null
        aliProtocolDialog = null
        quickLoginProtocolDialog = null
        wechatProtocolDialog = null
    }

    override fun openUserAgreement() {
        ProtocolStatusDialogUtils.openLoginProtocol(context)
    }

    override fun onArgumentsReceived(bundle: Bundle) {
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
        loginSource = bundle.getString("source", "")
    }

    /**
     * Passes back presses to LoginActivity only while the view is attached and the activity is
     * neither finishing nor destroyed; any other host context ignores them.
     */
    override fun onBackPressed() {
        if (quickLoginView != null) {
            if (context is LoginActivity) {
                val mActivity = context as LoginActivity
                if (isActivityGone(mActivity)) return
                mActivity.onBackPressed()
            }
        }
    }

    // 账号校验，通过后再调用一键登录
    private fun verifyEntity(url: String?, authToken: String?,
                             phoneNum: String?, result: String?,
                             type: String?) {
        // Without both a verification URL and an auth token, the case is treated as an ordinary
        // one-tap failure, which triggers the strategy fallback.
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            handleLoginFailure("",
                    getString(R.string.login_quick_login_fail))
            return
        }
        // A passed check yields a fresh token that is used to log in again; a failed check only
        // shows a message and stays on the page.
        UserEntityVerifyInterceptor.startVerify(context, url!!, authToken!!, phoneNum,
                { token: String -> verifyEntityQuickLogin(token, phoneNum, result, type) },
                { -> quickLoginView?.showMessage(getString(R.string.user_string_account_verify_fail)) })
    }

    // 账号安全校验后,调用一键登录
    private fun verifyEntityQuickLogin(authToken: String?,
                                       phoneNum: String?, result: String?,
                                       type: String?) {
        quickLoginView?.showLoading()
        coroutine.launch {
            // The verified login result is handled the same way as a direct one-tap response, so
            // another error code can re-enter handleQuickLoginError. A result that is neither
            // success nor an API failure is ignored.
            var loginResp: HiResponse<LoginInfo> = UserEntityVerifyInterceptor.verifyLogin(authToken, context)
            quickLoginView?.hideLoading()
            if (loginResp.isSuccess) {
                var loginInfo = loginResp.data!!
                handleLoginSuccess(loginInfo)
            } else if (loginResp.isApiFailed) {
                handleQuickLoginError(loginResp.data, loginResp.code, loginResp.msg, phoneNum, result, type)
            }
        }
    }

    /**
     * The 3 given to checkLogin matches the loginType "3" reported in the success event below.
     * First-time users also produce register and attribution events.
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        loginCheck.checkLogin(3, loginInfo)
        if (loginInfo.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", loginInfo.guid)
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserUtils.trackEvent(context, EmptyUtils.nullToEmpty(loginInfo.guid), "__register")
        }

        UbtUtil.addPlatformClickBtn("APP_一键登录页",
                "APP_登录_一键登录成功", null)

        val map = HashMap<String, String>()
        map["loginType"] = "3"
        UbtUtil.addPlatformCustomEvent("user.login.success", map)
    }

    /**
     * phoneNum, result and type are not used here; they are only passed to verifyEntity so that a
     * retry after identity verification keeps them.
     */
    private fun handleQuickLoginError(
            dataInfo: LoginInfo?, code: Int, msg: String?,
            phoneNum: String?, result: String?, type: String?) {
        // 7000 asks for extra verification by SMS or voice based on verifyType, then shows the
        // server message if there is one. 6005 starts identity verification. 99 is silent. Any
        // other code falls back to another login strategy.
        when (code) {
            7000 -> {
                Logger.verbose("Login fail , code:$code"
                        + ",mobile:" + dataInfo?.mobile
                        + ",verifyType:" + dataInfo?.verifyType)
                handleVerifyType(dataInfo)
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
            }
            6005 -> {
                verifyEntity(dataInfo?.authUrl, dataInfo?.authToken, phoneNum, result, type)
            }
            99 -> {
                // do nothing
            }
            else -> {
                handleLoginFailure(code.toString(), msg)
            }
        }
        // Runs for every code, so the non-cancellable loading dialog is always dismissed once an
        // error has been handled.
        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
    }

    // 根据后台返回值进行一键登录失败操作
    internal fun handleLoginFailure(code: String?, errorMsg: String?) {
        // Picks the fallback from the grey-release recommendation. WECHAT_RECOMMEND chooses WeChat
        // if it is installed, else normal login. ALI_RECOMMEND chooses Ali if the install check
        // succeeds, and normal login if it is missing or the check throws. Every other case
        // chooses normal login. The generic error toast and the tracking event follow in all
        // cases.
        if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.WECHAT_RECOMMEND) {
            if (AuthUtils.isPackageInstalled(context, Constants.WECHAT_PACKAGENAME)) {
                loginCallback?.onStrategyChanged(LoginStrategy.WE_CHAT)
            } else {
                loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
            }
        } else if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.ALI_RECOMMEND) {
            try {
                if (UserPlatformUtils.isAliPayInstalled(context)) {
                    loginCallback?.onStrategyChanged(LoginStrategy.ALI)
                } else {
                    loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
                }
            } catch (e: Exception) {
                loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
            }
        } else {
            loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
        }
        quickLoginView?.showMessage(getString(R.string.quick_login_error_mobile))

        //一键登录失败发布埋点
        var baseEvent = BasePointUbtEvent("apmError_onelogin", "usr")
        // The code is a string here, so SDK error codes and server codes from String conversions
        // share one field.
        baseEvent.putBusinessInfo("errorCode", code)
        baseEvent.putBusinessInfo("errorMsg", errorMsg)
        val extendValue = UserHiUbtManager.getExtendValue()
        // extend_value is attached only when the manager returns a non-empty value.
        if (!TextUtils.isEmpty(extendValue)) {
            baseEvent.putBusinessInfo("extend_value", extendValue)
        }
        HiUBT.getInstance().track(baseEvent)
    }

    // 根据后台返回校验方式进行不同操作
    private fun handleVerifyType(info: LoginInfo?) {
        // A null info or an unknown verifyType leaves the user on the page; the caller may still
        // show the server message.
        if (info == null) return
        when (info.verifyType) {
            "sms_verification_code" -> requestSmsCode(info.mobile)
            "voice_verification_code" -> openVoiceVerificationPage(info.mobile)
            else -> {
            }
        }
    }

    /**
     * Shows the non-cancellable loading and resolves the SDK type and carrier type. If no SDK type
     * or no matching quick-login platform is registered, it switches to normal login. A successful
     * auth with null data is ignored.
     */
    private fun startQuickLoginAuth(phone: String?) {
        UserLoginUbt.initLoginTag()
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录", null)
        CantCancelLoadingDialogHelper.showLoading(context, loadingCantCancelDialog, getString(R.string.login_wait_info))
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        var platformType = MobTechAuthUtil.getPlatformType(context)
        sdkType?.run {
            UserLoginUbt.onExchangeTokenExpose(context)

            // The nullable cast tolerates a missing platform, but a registered platform of another
            // type would throw here.
            val quickLoginPlatform = HelloThirdPartyAuth.getTargetPlatform(this) as QuickLoginPlatform?
            if (quickLoginPlatform != null) {
                quickLoginPlatform.startAuth(context, object : AuthListener<String> {
                    override fun onSuccess(data: String?) {
                        if (data != null) {
                            // The SDK type is passed as requestQuickLogin's platformType and the
                            // carrier type as its operatorType.
                            requestQuickLogin(phone, data, this@run, platformType)
                            UserLoginUbt.onExchangeTokenResultExpose(context, null, null, "true")
                        }
                    }

                    override fun onFailed(code: String, errMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
                        handleLoginFailure(code, errMsg)

                        UserLoginUbt.onExchangeTokenResultExpose(context, code, errMsg, "false")
                    }
                })
            } else {
                switchToNormalLogin()
            }
        } ?: run {
            switchToNormalLogin()
        }
    }

    /**
     * Internal so the swipe-captcha listener can retry with the same token. Runs in the
     * presenter's coroutine and maps the outcome to success, error-code handling or a plain
     * loading dismissal.
     */
    internal fun requestQuickLogin(phoneNum: String?, result: String, platformType: String?, operatorType: String?) {
        coroutine.launch {
            var service = UserNetClient.createPlatformService(LoginService::class.java)
            var quickLoginRequest = QuickLoginRequest()
            quickLoginRequest.ssid = UserUtils.getSsid(context)
            // With "CMCC", the SDK result is the token itself, with card type "1". Any other SDK
            // returns JSON whose fields are copied, with absent keys becoming empty strings, and
            // card type "6". Text that is not valid JSON makes JSONObject throw.
            if (platformType == "CMCC") {
                quickLoginRequest.userToken = result
                quickLoginRequest.cardNumType = "1"
            } else {
                val json = JSONObject(result)
                quickLoginRequest.processId = json.optString("processId")
                quickLoginRequest.userToken = json.optString("token")
                quickLoginRequest.authCode = json.optString("authCode")
                quickLoginRequest.opToken = json.optString("opToken")
                quickLoginRequest.cardNumType = "6"
            }
            // CM maps to 0, CU to 1 and CT to 2; any other carrier string leaves mobileType at its
            // default.
            when (operatorType) {
                "CM" -> quickLoginRequest.mobileType = 0
                "CU" -> quickLoginRequest.mobileType = 1
                "CT" -> quickLoginRequest.mobileType = 2
                else -> {
                }
            }
            // Location comes from LocationManager's current values at request time.
            quickLoginRequest.adCode = LocationManager.getInstance().curAdCode
            quickLoginRequest.cityCode = LocationManager.getInstance().curCityCode
            quickLoginRequest.latitude = LocationManager.getInstance().curLatLng.latitude.toString()
            quickLoginRequest.longitude = LocationManager.getInstance().curLatLng.longitude.toString()
            quickLoginRequest.clientId = ClientIdUtils.getClientId(context)
            quickLoginRequest.source = loginSource
            var call = service.quickLogin(quickLoginRequest)
            var res: HiResponse<LoginInfo> = call.awaitResponse()
            if (res.isSuccess) {
                var loginInfo = res.data!!
                handleLoginSuccess(loginInfo)
            } else if (res.isApiFailed) {
                handleQuickLoginError(res?.data, res.code, res.msg, phoneNum, result, platformType)
            } else {
                CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
            }
            // Runs after every outcome, recording the success flag, code, message and elapsed
            // login time.
            UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid,
                    "一键登录", res.isSuccess.toString(),
                    "${res.code}", res.msg, null, null,
                    null, null, UserLoginUbt.getLoginDuration())
        }
    }

    /**
     * With swipe captcha enabled, the code request goes through UserSwipeCaptcha with scene
     * "cn_s2001"; otherwise it calls sendCaptcha directly. In both paths, error 115 opens the
     * voice verification page instead of SMS.
     */
    private fun requestSmsCode(phone: String?) {
        if (UserLoginGreyUtils.isSwipeCaptchaEnabled(context)) {
            val captchaAction = CaptchaAction(null, phone, "1")
            UserSwipeCaptcha.initSendCaptchaV2(context, "cn_s2001", captchaAction,
                    object : SendCodeV2Callback {
                        override fun onFail(code: Int?, msg: String?, captchaInfo: CaptchaInfo?) {
                            // A null code is treated like 115 and also opens voice verification.
                            // For example, onFail(115, ...) opens the voice page, while
                            // onFail(500, ...) reports the error.
                            if (code != null && code != 115) {
                                this@QuickLoginPresenterImpl.onFailed(code, msg)
                            } else {
                                openVoiceVerificationPage(phone)
                            }

                        }

                        override fun onSuccess(code: Int?, msg: String?, captchaInfo: CaptchaInfo) {
                            // A success that is not isOk does nothing, so the user stays on the
                            // page.
                            if (captchaInfo.isOk) {
                                openSmsVerificationPage(phone)
                            }
                        }
                    })
        } else {
            // Results are observed on the main thread and bound with autoDispose(), so page
            // navigation happens on the UI thread.
            val swipeCaptcha = UserAuthClient.createService(LoginService::class.java)
                    .sendCaptcha(CaptchaAction(null, phone, "1"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDispose())
            swipeCaptcha.subscribe(object : ApiObserver<CaptchaInfo>(this@QuickLoginPresenterImpl) {
                override fun onApiSuccess(data: CaptchaInfo) {
                    super.onApiSuccess(data)
                    if (data.isOk) {
                        Logger.verbose("Login sendCodeV2 success ,mobile:$phone")
                        openSmsVerificationPage(phone)
                    }
                }

                override fun onApiFailed(errorCode: Int, msg: String?) {
                    Logger.verbose("Login sendCodeV2 fail , code:$errorCode"
                            + ",mobile:" + phone + ",msg:" + msg)
                    if (errorCode != 115) {
                        this@QuickLoginPresenterImpl.onFailed(errorCode, msg)
                    } else {
                        openVoiceVerificationPage(phone)
                    }
                }
            })
        }
    }

    /**
     * Both verification pages are started with origin 6; this page finishes right after the new
     * one is launched.
     */
    private fun openSmsVerificationPage(phone: String?) {
        var bundle = Bundle()
        bundle.putString("phone", phone)
        bundle.putInt("from", 6)
        bundle.putString("source", loginSource)
        VerificationCodeActivity.startWithBundle(context, bundle)
        quickLoginView?.finish()
    }

    private fun openVoiceVerificationPage(phone: String?) {
        VoiceCodeActivity.start(context, phone, 6)
        quickLoginView?.finish()
    }

    /**
     * Dismisses the loading first so that it does not stay over the normal login view.
     */
    private fun switchToNormalLogin() {
        CantCancelLoadingDialogHelper.hideLoading(context, loadingCantCancelDialog)
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    /**
     * Asks LoginActivity to start Ali login with false; it does nothing if the host is another
     * context or the activity is finishing or destroyed.
     */
    private fun closeLoginActivity() {
        if (context is LoginActivity) {
            val mActivity = context as LoginActivity
            if (isActivityGone(mActivity)) return
            mActivity.startAliLogin(false)
        }
    }

    private fun finishLoginActivity() {
        if (context is LoginActivity) {
            val mActivity = context as LoginActivity
            if (isActivityGone(mActivity)) return
            mActivity.startWeChatLogin(false)
        }
    }

    /**
     * True once the activity is finishing or destroyed; every call that reaches into the activity
     * checks this first.
     */
    internal fun isActivityGone(mActivity: Activity): Boolean {
        return mActivity.isDestroyed || mActivity.isFinishing
    }

    // 供滑块验证回调读取页面上下文
    internal fun getPresenterContext(): Context = context

    // 供滑块验证回调读取文案
    internal fun getStringById(resId: Int): String = getString(resId)

    /**
     * Same gate as WeChat: the dialog is built on first use and reused, and confirming it ticks
     * the protocol, then calls closeLoginActivity.
     */
    private fun showAliProtocolDialog() {
        if (!protocolChecked) {
            if (null == aliProtocolDialog) {
                context?.run {
                    val spannableString = ProtocolStatusDialogUtils.getAliLoginProtocolText(this)
                    val dialogTextView = ProtocolStatusDialogUtils.createDialogTextView(this, spannableString)
                    aliProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(this, dialogTextView, {
                        onProtocolClick()
                        closeLoginActivity()
                    })
                }
            }
            aliProtocolDialog?.run {
                if (!this.isShowing) {
                    this.show()
                }
            }
        } else {
            closeLoginActivity()
        }
    }

    /**
     * The cached dialog keeps the platformType and phoneNum from its first creation, so later
     * calls reuse that text and phone number rather than their own arguments.
     */
    private fun showQuickLoginProtocolDialog(platformType: String?, phoneNum: String?) {
        if (!protocolChecked) {
            if (null == quickLoginProtocolDialog) {
                context?.run {
                    val spannableString = ProtocolStatusDialogUtils.getQuickLoginProtocolText(this, platformType)
                    val dialogTextView = ProtocolStatusDialogUtils.createDialogTextView(this, spannableString)
                    quickLoginProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(this, dialogTextView, {
                        onProtocolClick()
                        startQuickLoginAuth(phoneNum)
                    })
                }
            }
            quickLoginProtocolDialog?.run {
                if (!this.isShowing) {
                    this.show()
                }
            }
        } else {
            startQuickLoginAuth(phoneNum)
        }
    }

    /**
     * One shared instance, so each show and hide call in this class acts on the same dialog.
     */
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }
}
