/*
 * Runs the login screen: it picks which login strategy to show, runs the external-app, WeChat and
 * Alipay login flows, and sends their results either to an ILoginCheck or to code-verification
 * screens. Construction clears cached login state and loads the last saved login type, and
 * handleIntent must then run before other entry points, because it fills the fields that the
 * strategy rules read (skipLoginStrategy, isOpenQuickLogin, isFromTokenInValid, loginParams).
 * loginStrategyManager is the shared state: applyLoginStrategy writes the current strategy, and
 * fallbackLoginStrategy and reportLoginClick read it. Each third-party flow fetches server data in
 * a coroutine, calls the platform SDK, then posts the auth code back to the server. When a flow
 * fails, it calls fallbackLoginStrategy with the login-type code of that path (2 for Alipay, 4 for
 * WeChat, 7 for external auth) so the current strategy can step down to another one.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.logger.Logger
import com.cytavel.hellobikeatlas.R
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.networking.http.core.executeForResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.captcha.SendCodeV2Callback
import com.cytavel.userbundle.business.captcha.UserSwipeCaptcha
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginI
import com.cytavel.userbundle.business.login.allogin.controler.AlLoginImpl
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.customization.LoginCustomizationResolver
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.devicelogin.core.DeviceLogin
import com.cytavel.userbundle.business.login.hiubt.UserHiUbtManager
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.ThirdAuthLoginAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.config.ThirdPartyAuthConfig
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.wechatauth.WeChatAuthModuleCore
import com.cytavel.wechatauth.config.Constants
import com.cytavel.wechatauth.utils.AuthUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URLEncoder
import java.util.Date
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Presenter for the login view. When disableClearAllLoginStack is true, construction leaves the
 * screens tracked by LoginStackManager open; otherwise init finishes all of them.
 */
class NewLoginPresenterImpl(
        context: Context,
        val view: NewLoginPresenter.View,
        private val disableClearAllLoginStack: Boolean
) : AbstractPresenter(context, view), NewLoginPresenter {

    /**
     * Built on the first checkLogin call. On success it closes every tracked login screen and
     * finishes this view. It relaunches home with NEW_TASK|CLEAR_TOP only when the token-invalid
     * flag stored in preferences is true. handleIntent writes that flag, so the listener reads the
     * stored value rather than the field.
     */
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckImpl(context, view).also {
            it.setOnLoginSuccessListener {
                LoginStackManager.getInstance().finishAll()
                if (SPHandle.getInstance(context, "sp_user_login")
                                .getBoolean("user_login_is_from_token_invalid", false)) {
                    ModuleManager.start(context, "module.action.app.home", null,
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                view.finish()
            }
        }
    }

    /**
     * Holds the current login strategy. applyLoginStrategy writes it; currentFragment,
     * fallbackLoginStrategy and reportLoginClick read it back.
     */
    private val loginStrategyManager by lazy {
        LoginStrategyManager(context)
    }

    private val weChatLoginPresenterImpl by lazy {
        WeChatLoginPresenterImpl(context, view)
    }

    /**
     * Parsed from the "loginParams" extra in handleIntent. Its source is copied into strategy
     * bundles and into the verification-code screen's bundle.
     */
    private var loginParams: LoginParams? = null

    /**
     * Starts as true, but handleIntent overwrites it from the extra with a default of false. After
     * handleIntent, quick login counts as open only when the intent asks for it.
     */
    private var isOpenQuickLogin = true

    /**
     * Set from the intent. It gates finishToHome and is passed to every strategy's setup bundle.
     */
    private var isFromTokenInValid = false

    private val alLoginImpl by lazy {
        AlLoginImpl(context, view)
    }

    /**
     * Refreshed from each intent in handleIntent and onNewIntent, then passed on in setup bundles.
     */
    private var disableAutoFillPhoneNum = false

    /**
     * Holds a LoginStrategy ordinal that strategy selection must pass over. The default -1 matches
     * no ordinal, because ordinals start at 0, so nothing is skipped.
     */
    private var skipLoginStrategy = -1

    /**
     * loginType of the last saved account, or -1 when none is saved. handleIntent avoids DEFAULT
     * when this equals 3.
     */
    private var lastLoginType = -1

    companion object {

    }

    /**
     * Runs before handleIntent. Cached login info is cleared unless the view reports the
     * "switchAccount" login type. lastLoginType is loaded last so that handleIntent can use it.
     */
    init {
        if (view.getLoginType() != "switchAccount") {
            clearLoginInfoCache()
        }
        UserQuickLoginManager.init(context, false)
        if (!disableClearAllLoginStack) {
            LoginStackManager.getInstance().finishAll()
        }
        loadLastLoginType()
    }

    /**
     * Looks up, in the view, the fragment for the manager's current strategy class. Returns null
     * when the manager has no class or the view holds no such fragment.
     */
    private val currentFragment: Fragment?
        get() {
            val loginStrategy = loginStrategyManager.getFragmentClass() ?: return null
            return view.findFragment(loginStrategy)
        }

    /**
     * Quick login through the app described by getHelloAppInfo. When isIcon is true, failures only
     * show a message and never change strategy. Example: the app is installed with versionCode
     * 1069814, so only the upgrade message appears. If the app is not installed but openUrl is
     * set, that URL opens in a web page instead.
     */
    override fun startQuickLogin(isIcon: Boolean) {
        UserLoginUbt.initLoginTag()
        val helloAppInfo = UserPlatformUtils.getHelloAppInfo(context)
        val config = UserModuleConfigInstance.getConfig()
        if (helloAppInfo.installed) {
            // An installed app that reports no version code is treated as a failure.
            if (helloAppInfo.versionCode == null) {
                view.showMessage(getString(R.string.login_quick_login_fail))
                if (!isIcon) {
                    fallbackLoginStrategy(null, 7)
                }
            } else if (helloAppInfo.versionCode!! >= 1069815) {
                val helloThirdAuthUrl = config?.helloThirdAuthUrl
                val platform = config?.platform
                val callbackUrl = config?.callbackUrl
                val systemCode = config?.systemCode
                val source = config?.source
                val openUrl = config?.openUrl
                // All six config values are required; if any is null or empty, the flow stops
                // before a URI is built.
                if (platform.isNullOrEmpty()
                        || callbackUrl.isNullOrEmpty()
                        || systemCode.isNullOrEmpty()
                        || source.isNullOrEmpty()
                        || openUrl.isNullOrEmpty()
                        || helloThirdAuthUrl.isNullOrEmpty()) {
                    view.showMessage(getString(R.string.login_quick_login_fail))
                    if (!isIcon) {
                        fallbackLoginStrategy(null, 7)
                    }
                    return
                }
                // appendQueryParameter encodes each value, so callbackUrl and openUrl can contain
                // their own query strings without breaking this URI.
                val baseUri = Uri.parse(helloThirdAuthUrl)
                val builder = baseUri.buildUpon()
                builder.appendQueryParameter("platform", platform)
                builder.appendQueryParameter("callbackUrl", callbackUrl)
                builder.appendQueryParameter("systemCode", systemCode)
                builder.appendQueryParameter("source", source)
                builder.appendQueryParameter("openUrl", openUrl)
                val uri = builder.build()
                val intentAuth = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK lets startActivity work when context is not an Activity.
                intentAuth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    // 跳转
                    context.startActivity(intentAuth)
                } catch (e: Exception) {
                    // If no app handles the URI, or startActivity throws for any other reason,
                    // this takes the same path as missing config.
                    e.printStackTrace()
                    view.showMessage(getString(R.string.login_quick_login_fail))
                    if (!isIcon) {
                        fallbackLoginStrategy(null, 7)
                    }
                }
            } else {
                // A version below the threshold only shows the message; no fallback happens, even
                // when isIcon is false.
                view.showMessage("当前Nimbus App版本过低，请先升级！")
            }
        } else {
            if (!TextUtils.isEmpty(config?.openUrl)) {
                WebStarter.with(context).url(config?.openUrl).start()
            } else {
                view.showMessage(getString(R.string.login_quick_login_fail))
                if (!isIcon) {
                    fallbackLoginStrategy(null, 7)
                }
                return
            }
        }
    }

    /**
     * Only a QUICK request is rewritten; any other strategy goes straight to switchToStrategy.
     * Example: QUICK is requested, the saved phone is empty, the recommendation is ALI, Alipay is
     * installed and useAliPayLogin is null, so the result is ALI. If skipLoginStrategy equals
     * ALI.ordinal, the result is NORMAL.
     */
    override fun selectLoginStrategy(loginStrategy: LoginStrategy) {
        var tempLoginStrategy = loginStrategy
        // An exception from the install check counts as not installed.
        val hasInstallAli = try {
            UserPlatformUtils.isAliPayInstalled(context)
        } catch (e: Exception) {
            false
        }
        val config = UserModuleConfigInstance.getConfig()
        // The phone number stored for quick login. When it is empty, QUICK is not kept.
        val phone = SPHandle.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
        if (tempLoginStrategy == LoginStrategy.QUICK) {
            if (!isOpenQuickLogin
                    || TextUtils.isEmpty(phone)
                    || skipLoginStrategy == LoginStrategy.QUICK.ordinal
            ) {
                tempLoginStrategy = if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.ALI_RECOMMEND) {
                    // A null config or a null flag counts as enabled, because the test is !=
                    // false.
                    if (hasInstallAli && (config?.useAliPayLogin != false )) {
                        if (skipLoginStrategy != LoginStrategy.ALI.ordinal) {
                            LoginStrategy.ALI
                        } else {
                            LoginStrategy.NORMAL
                        }
                    } else {
                        LoginStrategy.NORMAL
                    }
                } else if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.WECHAT_RECOMMEND && config?.useWeChatLogin != false) {
                    LoginStrategy.WE_CHAT
                } else {
                    LoginStrategy.NORMAL
                }
            }
        }
        switchToStrategy(tempLoginStrategy)
    }

    /**
     * Sets every field from the intent first, then chooses one strategy in this priority order: an
     * explicit loginStrategy from the intent, external auth, device login, preference, DEFAULT,
     * NORMAL. Each choice is recorded with addPathPoint, and reportPath sends the path once at the
     * end.
     */
    override fun handleIntent(intent: Intent) {
        try {
            UserPlatformUtils.isAliPayInstalled(context)
        } catch (e: Exception) {
        }
        // parseLoginParams never returns null, so the customization result can be read directly.
        val params = parseLoginParams(intent.getStringExtra("loginParams"))
        loginParams = params
        params.customizationResult?.let {
            LoginCustomizationResolver.resolve(it)
        }
        UserPlatformUtils.setLoginParams(loginParams)
        disableAutoFillPhoneNum = isDisableAutoFillPhone(intent)
        val config = UserModuleConfigInstance.getConfig()
        val auth = MobTechAuthUtil.getPlatformType(context)
        val phone = SPHandle.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
        isOpenQuickLogin = intent.getBooleanExtra("isOpenQuickLogin", false)
        isFromTokenInValid = intent.getBooleanExtra("isFromTokenInValid", false)
        val extendValue = intent.getStringExtra("extendValue") ?: ""
        UserHiUbtManager.setExtendValue(extendValue)
        // Read before the strategy choice below, since every branch compares against it.
        skipLoginStrategy = intent.getIntExtra("skipLoginStrategy", -1)
        // Stored so the success listener in iLoginCheck can read it later.
        SPHandle.getInstance(context, "sp_user_login").putBoolean("user_login_is_from_token_invalid", isFromTokenInValid)
        val helloAppInfo = UserPlatformUtils.getHelloAppInfo(context)
        // Branch-specific keys go into this bundle as the choice is made: specifiedPhoneNum only
        // for an explicit strategy, isQuickLogin only for device login. The shared keys are added
        // after the choice.
        val bundle = Bundle()
        val loginStrategyValue = getLoginStrategyFromIntent(intent)
        val loginStrategyFromUri = loginStrategyManager.parseLoginStrategy(loginStrategyValue)
        val specifiedPhoneNum = getPhoneFromIntent(intent)
        if(loginStrategyFromUri != null) {
            applyLoginStrategy(loginStrategyFromUri)
            bundle.putString("specifiedPhoneNum", specifiedPhoneNum)
            ThirdPartyAuthConfig.addPathPoint("loginStrategy:$loginStrategyFromUri")
        } else {
            // Uses the same version threshold as startQuickLogin.
            if (config?.useExternalLogin == true && helloAppInfo.installed && helloAppInfo.versionCode != null && helloAppInfo.versionCode!! >= 1069815) {
                applyLoginStrategy(LoginStrategy.EXTERNAL_AUTH)
                ThirdPartyAuthConfig.addPathPoint("loginStrategy:${LoginStrategy.EXTERNAL_AUTH}")
            } else if (skipLoginStrategy != LoginStrategy.DEVICE_LOGIN.ordinal && DeviceLogin.isSupported(context) && UserLoginGreyUtils.isDeviceLoginEnabled(context)) {
                bundle.putBoolean("isQuickLogin", true)
                applyLoginStrategy(LoginStrategy.DEVICE_LOGIN)
                ThirdPartyAuthConfig.addPathPoint("loginStrategy:${LoginStrategy.DEVICE_LOGIN}")
            } else {
                // Any recommendation other than NOT_RECOMMEND leads to PREFERENCE, unless
                // PREFERENCE is skipped.
                if (UserLoginGreyUtils.getLoginRecommend(context) != UserLoginGreyUtils.LoginRecommend.NOT_RECOMMEND && skipLoginStrategy != LoginStrategy.PREFERENCE.ordinal) {
                    applyLoginStrategy(LoginStrategy.PREFERENCE)
                    ThirdPartyAuthConfig.addPathPoint("loginStrategy:${LoginStrategy.PREFERENCE}")
                } else {
                    // DEFAULT needs all five conditions. Example: a MobTech platform type is
                    // found, quick login is open, a phone is saved and QUICK is not skipped, but
                    // lastLoginType is 3, so NORMAL is chosen.
                    if (null != auth && isOpenQuickLogin && !TextUtils.isEmpty(phone) && skipLoginStrategy != LoginStrategy.QUICK.ordinal && lastLoginType != 3) {
                        applyLoginStrategy(LoginStrategy.DEFAULT)
                        ThirdPartyAuthConfig.addPathPoint("loginStrategy:${LoginStrategy.DEFAULT}")
                    } else {
                        applyLoginStrategy(LoginStrategy.NORMAL)
                        ThirdPartyAuthConfig.addPathPoint("loginStrategy:${LoginStrategy.NORMAL}")
                    }
                }
            }
        }
        // setup runs only if the manager holds a current strategy. The back icon is hidden here,
        // whereas switchToStrategy shows it for NORMAL.
        loginStrategyManager.getCurrentStrategy()?.let { strategy ->
            bundle.putBoolean("isFromTokenInValid", isFromTokenInValid)
            bundle.putBoolean("isBackIconVisible", false)
            bundle.putBoolean("disableAutoFillPhoneNum", disableAutoFillPhoneNum)
            loginParams?.source?.let {
                bundle.putString("source", it)
            }
            strategy.setup(bundle)
        }
        // Sent after every path point above has been added.
        ThirdPartyAuthConfig.reportPath()
    }

    /**
     * Tells the account service, if one is registered, that login was cancelled. The screen only
     * moves on when finishToHome's token-invalid condition holds.
     */
    override fun onBackPressed() {
        val iAccountService = HelloRouter.getService(
                IAccountService::class.java
        )
        iAccountService?.notifyLoginCancel()
        finishToHome()
    }

    /**
     * Reacts only when the new intent names a strategy; otherwise only disableAutoFillPhoneNum
     * changes. The old strategy is released before the new one is applied. The skip and
     * quick-login fields are not re-read. Back icon, phone and autofill keys are sent only for
     * NORMAL.
     */
    override fun onNewIntent(intent: Intent) {
        disableAutoFillPhoneNum = isDisableAutoFillPhone(intent)
        val loginStrategyValue = getLoginStrategyFromIntent(intent)
        val loginStrategyFromUri = loginStrategyManager.parseLoginStrategy(loginStrategyValue)
        val specifiedPhoneNum = getPhoneFromIntent(intent)
        loginStrategyFromUri?.let {
            val oldFragment = loginStrategyManager.getCurrentStrategy()
            oldFragment?.release()
            applyLoginStrategy(it)
            ThirdPartyAuthConfig.addPathPoint("loginStrategy:$it")
            val newFragment = loginStrategyManager.getCurrentStrategy()
            if (newFragment != null) {
                val bundle = Bundle()
                bundle.putBoolean("isFromTokenInValid", isFromTokenInValid)
                if (it == LoginStrategy.NORMAL) {
                    bundle.putBoolean("isBackIconVisible", false)
                    bundle.putString("specifiedPhoneNum", specifiedPhoneNum)
                    bundle.putBoolean("disableAutoFillPhoneNum", disableAutoFillPhoneNum)

                }
                newFragment.setup(bundle)
            }
        }
    }

    override fun switchLoginStrategy(targetLoginStrategy: LoginStrategy) {
        switchToStrategy(targetLoginStrategy)
    }

    /**
     * Returns an empty string when neither the data URI nor the extras carry the value; that
     * result still goes to parseLoginStrategy.
     */
    private fun getLoginStrategyFromIntent(intent: Intent): String {
        // 从intent_uri取，fallback到直接intent参数
        return intent.data?.getQueryParameter("loginStrategy")
            ?: intent.getStringExtra("loginStrategy")
            ?: ""
    }

    /**
     * Returns an empty string when neither source has a phone; the result becomes
     * specifiedPhoneNum.
     */
    private fun getPhoneFromIntent(intent: Intent): String {
        // 从intent_uri取，fallback到直接intent参数
        return intent.data?.getQueryParameter("phone")
            ?: intent.getStringExtra("phone")
            ?: ""
    }

    /**
     * Does nothing unless the screen was opened after token invalidation. In that case it clears
     * MessageReposity and routes to /app/home.
     */
    override fun finishToHome() {
        if (isFromTokenInValid) {
            MessageReposity.clear()
            HelloRouter.build(context, "/app/home").start()
        }
    }

    /**
     * Shared path for selectLoginStrategy and switchLoginStrategy. It applies the strategy, then
     * calls setup on it. NORMAL gets a visible back icon, and ALI gets isQuickLogin set to false.
     */
    private fun switchToStrategy(targetLoginStrategy: LoginStrategy) {
        applyLoginStrategy(targetLoginStrategy)
        loginStrategyManager.getCurrentStrategy()?.let { fragment ->
            val bundle = Bundle()
            bundle.putBoolean("isFromTokenInValid", isFromTokenInValid)
            if (targetLoginStrategy == LoginStrategy.NORMAL) {
                bundle.putBoolean("isBackIconVisible", true)
            }
            if (targetLoginStrategy == LoginStrategy.ALI) {
                bundle.putBoolean("isQuickLogin", false)
            }
            bundle.putBoolean("disableAutoFillPhoneNum", disableAutoFillPhoneNum)
            fragment.setup(bundle)
        }
    }

    /**
     * Fetches AuthInfo in the presenter coroutine. On success it starts the WeChat SDK auth. On an
     * API failure it shows a message and falls back with type 4. Any other failure only hides the
     * loading indicator.
     */
    override fun startWeChatLogin(isWeChatEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        view.showLoading()
        coroutine.launch {
            val api = UserNetClient.createPlatformService(LoginService::class.java)
            val request = api.getAuthInfo(AuthAction())
            val response = request.executeForResponse()
            view.hideLoading()
            if (response.isSuccess) {
                startWeChatAuth(response.data as AuthInfo?, isWeChatEasyLogin)
            } else if (response.isApiFailed) {
                val activity = (context ?: return@launch) as LoginActivity
                // Returns early when the activity is destroyed or finishing, so no message or
                // strategy change reaches a closed screen.
                if (activity.isDestroyed || activity.isFinishing) {
                    return@launch
                }
                view.showMessage(context.getString(R.string.we_chat_login_failure))
                fallbackLoginStrategy(null, 4)
            }
        }
    }

    /**
     * Turns the encryptUserInformation parameter into URL-encoded JSON. Example: the value a=1&b=2
     * becomes {"a":"1","b":"2"}, which encodes to %7B%22a%22%3A%221%22%2C%22b%22%3A%222%22%7D.
     * Returns null when the URL is null or empty, the parameter is missing, or parsing throws.
     */
    private fun encodeUserInformation(rawUrl: String?): String? {
        var encodeUserInformation: String? = null
        if (rawUrl.isNullOrEmpty()) {
            return encodeUserInformation
        }
        try {
            val urlUri = Uri.parse(rawUrl)
            // getQueryParameter decodes the value, so an & sent as %26 inside the parameter shows
            // up here as a separator.
            val encryptUserInformation = urlUri.getQueryParameter("encryptUserInformation")
                    ?: return encodeUserInformation
            val jsonObj = JSONObject()
            encryptUserInformation.split("&").forEach {
                val indexOfNewStr = it.indexOf("=")
                // Pieces with no '=' or with '=' first are skipped. When a key repeats, the later
                // piece replaces the earlier one in the JSON.
                if (indexOfNewStr > 0) {
                    jsonObj.putOpt(it.substring(0, indexOfNewStr), it.substring(indexOfNewStr + 1))
                }
            }
            val encodedJsonString = jsonObj.toString()
            encodeUserInformation = URLEncoder.encode(encodedJsonString, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return encodeUserInformation
    }

    /**
     * Sends the SMS code through the swipe captcha when it is enabled, or through a plain captcha
     * request otherwise. Both paths open the voice-code screen on code 115, show the error on
     * other codes, and open the verification screen only when the result is ok.
     */
    private fun sendSmsCode(phone: String) {
        if (UserLoginGreyUtils.isSwipeCaptchaEnabled(context)) {
            UserSwipeCaptcha.initSendCaptchaV2(
                    context,
                    "cn_s2001",
                    CaptchaAction(null, phone, "1"),
                    object : SendCodeV2Callback {
                        override fun onFail(code: Int?, msg: String?, captchaInfo: CaptchaInfo?) {
                            // The captcha path also treats a missing code like 115.
                            if (code == 115 || code == null) {
                                openVoiceCode(phone)
                            } else {
                                onFailed(code, msg)
                            }
                        }

                        override fun onSuccess(code: Int?, msg: String?, captchaInfo: CaptchaInfo) {
                            if (captchaInfo.isOk) {
                                openVerificationCode(phone)
                            }
                        }
                    }
            )
        } else {
            // Results are observed on the main thread, and the subscription passes through
            // autoDispose().
            val service = UserAuthClient.createService(LoginService::class.java)
            service.sendCaptcha(CaptchaAction(null, phone, "1"))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(object : ApiObserver<CaptchaInfo>(this) {
                    override fun onApiSuccess(data: CaptchaInfo) {
                        super.onApiSuccess(data)
                        com.cytavel.publicbundle.logger.Logger.log("Login ali sendCodeV2 success , mobile:${phone}")
                        if (data.isOk) {
                            openVerificationCode(phone)
                        }
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        com.cytavel.publicbundle.logger.Logger.log("Login ali sendCodeV2 fail , code:$code,mobile:${phone}")
                        if (code == 115) {
                            openVoiceCode(phone)
                        } else {
                            this@NewLoginPresenterImpl.onFailed(code, msg)
                        }
                    }
                })
        }
    }

    /**
     * Without WeChat installed, it shows a toast and falls back with type 4, but only when context
     * is non-null. Otherwise it builds the request JSON from the module constants and starts the
     * authorization.
     */
    private fun startWeChatAuth(authInfo: AuthInfo?, isWeChatEasyLogin: Boolean) {
        val hasInstalledWeiXin = AuthUtils.isPackageInstalled(context, Constants.WECHAT_PACKAGENAME)
        if (!hasInstalledWeiXin) {
            context?.let {
                HMUIToast.toastFail(it, it.getString(R.string.user_str_wechat_not_install))
                fallbackLoginStrategy(null, 4)
            }

            return
        }
        val json = JSONObject().apply {
            put(Constants.STATE, Constants.STATE)
            put(Constants.SCOPE, Constants.WECHAT_AUTH_SCOPE)
            put(Constants.APP_ID, Constants.WECHAT_AUTH_APP_ID)
        }
        WeChatAuthModuleCore.authorize(context, json) { data ->
            if (data != null) {
                WeChatAuthModuleCore.reset()
                val activity = (context ?: return@authorize) as LoginActivity
                if (activity.isDestroyed || activity.isFinishing) {
                    return@authorize
                }
                // A missing or non-integer error code becomes -1 and goes to the generic failure
                // branch.
                val errorCode = runCatching {
                    data.getInt(Constants.ERR_CODE)
                }.getOrDefault(-1)
                // -4：拒绝授权，-2：取消授权，0：授权成功
                when (errorCode) {
                    -4 -> {
                        HMUIToast.toastFail(context, context.getString(R.string.auth_login_refuse))
                    }
                    -2 -> {
                        HMUIToast.toastFail(context, context.getString(R.string.auth_login_cancel))
                    }
                    0 -> {
                        loginWithWeChatCode(data)
                    }
                    else -> {
                        HMUIToast.toastFail(context, context.getString(R.string.we_chat_login_failure))
                        fallbackLoginStrategy(null, 4)
                    }
                }
            }
        }
    }

    /**
     * A missing or unreadable code is sent as an empty string. onStart and onResult feed tracking.
     * A failure is handled only when a response exists, and success goes to the login check with
     * type 4.
     */
    private fun loginWithWeChatCode(json: JSONObject?) {
        val code = try {
            json?.getString(Constants.CODE) ?: ""
        } catch (e: Exception) {
            ""
        }
        weChatLoginPresenterImpl.weChatLogin(
                WeChatLoginAction(code = code),
                object : WeChatLoginPresenter.WeChatLoginResult {
                    override fun onResult(resp: HiResponse<LoginInfo>?) {
                        UserLoginUbt.userResultExpose(
                                context,
                                UserLoginUbt.loginGuid,
                                "微信登录",
                                resp?.isSuccess.toString(),
                                resp?.code.toString(),
                                resp?.msg,
                                loginDuration = UserLoginUbt.getLoginDuration()
                        )
                    }

                    override fun onStart() {
                        UserLoginUbt.userModuleExpose(
                                context,
                                UserLoginUbt.loginGuid,
                                "微信登录"
                        )
                    }

                    override fun onFail(resp: HiResponse<LoginInfo>?) {
                        resp?.let {
                            handleWeChatLoginFail(resp.code, resp.msg)
                        }
                    }

                    override fun onSuccess(resp: HiResponse<LoginInfo>?) {
                        checkLoginWithType(4, resp?.data)
                    }
                }
        )
    }

    /**
     * Same auth-info fetch as WeChat. On an API failure it records the error and falls back with
     * type 2, passing isAlEasyLogin along. The click event, start time and page click are logged
     * after the request, whatever its outcome.
     */
    override fun startAliLogin(isAlEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        view.showLoading()
        coroutine.launch {
            val api = UserNetClient.createPlatformService(LoginService::class.java)
            val request = api.getAuthInfo(AuthAction())
            val response = request.executeForResponse()
            view.hideLoading()
            if (response.isSuccess) {
                startAliPayAuth(response.data as AuthInfo?, isAlEasyLogin)
            } else if (response.isApiFailed) {
                UserUtils.trackLoginError(context, response.code, response.msg, 1, "支付宝登录授权环节失败")
                fallbackLoginStrategy(isAlEasyLogin, 2)
            }

            //用户行为追踪，点击阿里一键登录按钮
            UbtUtil.addPlatformCustomEvent("click_alipay_login", null)
            // Stores the formatted current time as the start of this login attempt.
            SPHandle.getInstance(context, "sp_user_login_action_begin_time_config").putString("user_login_action_begin_time", UserUtils.formatDate(Date()))

            reportLoginClick()
        }
    }

    /**
     * Runs after server code 7000. An SMS type sends a code, and a voice type opens the voice-code
     * screen. A missing mobile or any other type does nothing; the return inside run exits this
     * method.
     */
    private fun handleVerifyType(loginInfo: LoginInfo?) {
        loginInfo?.verifyType?.run {
            when {
                this == "sms_verification_code" -> {
                    val phone = loginInfo.mobile ?: return
                    sendSmsCode(phone)
                }
                this == "voice_verification_code" -> {
                    val phone = loginInfo.mobile ?: return
                    openVoiceCode(phone)
                }
                else -> {}
            }
        }
    }

    /**
     * Returns silently when no auth info string came back. It also returns, with only a message
     * and no fallback, when no ALIPAY platform is registered. An SDK failure shows the SDK's
     * message, or a default one when that is empty, then records it and falls back with type 2.
     */
    private fun startAliPayAuth(authInfo: AuthInfo?, isAlEasyLogin: Boolean) {
        view.hideLoading()
        if (authInfo == null || TextUtils.isEmpty(authInfo.infoStr)) {
            return
        }

        val authData = AliPayAuthInfo()
        authData.orderInfo = authInfo.infoStr
        val platform =
                HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform? ?: run {
                    view.showMessage(getString(R.string.ali_login_platform_null))
                    return
                }
        platform.startAuth(context, authData, object :
                AuthListener<AliAuthResultModel> {
            override fun onSuccess(aliAuthResultModel: AliAuthResultModel?) {
                // The auth code may be null here; it is passed on unchanged.
                loginWithAlipayAuthCode(aliAuthResultModel?.authCode, isAlEasyLogin)
            }

            override fun onFailed(code: String, msg: String) {
                view.showMessage(if (TextUtils.isEmpty(msg)) getString(R.string.ali_login_platform_null) else msg)
                UserUtils.trackLoginError(context, code, msg, 1, "支付宝登录授权环节失败")
                Logger.e("Login ali fail , code:$code, msg:$msg")
                fallbackLoginStrategy(isAlEasyLogin, 2)
            }
        })
    }

    /**
     * isRecommend sets the "RECMD_ALIPAY" campaign and adds a second result event with its own
     * page and module ids. A failure is handled only when the response carries a code.
     */
    private fun loginWithAlipayAuthCode(authCode: String?, isRecommend: Boolean) {
        val campaignMsg = if (isRecommend) "RECMD_ALIPAY" else ""
        alLoginImpl.aliLogin(
                LoginAuthAction(authCode, AppUtils.getChannel(context), campaignMsg),
                object : AlLoginI.AlLoginResult {
                    override fun onResult(resp: HiResponse<LoginInfo>?) {
                        UserLoginUbt.userResultExpose(
                                context,
                                UserLoginUbt.loginGuid,
                                "支付宝登录",
                                resp?.isSuccess.toString(),
                                resp?.code.toString(),
                                resp?.msg,
                                loginDuration = UserLoginUbt.getLoginDuration()
                        )
                        if (isRecommend) {
                            UserLoginUbt.userResultExpose(
                                    context,
                                    UserLoginUbt.loginGuid,
                                    "支付宝登录",
                                    resp?.isSuccess.toString(),
                                    resp?.code.toString(),
                                    resp?.msg,
                                    pageId = "usr_Alipay_Login_Page",
                                    moduleId = "usr_alipay_login_result",
                                    businessType = "usr_alipay_login_result",
                                    loginDuration = UserLoginUbt.getLoginDuration()
                            )
                        }
                    }

                    override fun onStart() {
                        UserLoginUbt.userModuleExpose(
                                context,
                                UserLoginUbt.loginGuid,
                                "支付宝登录"
                        )
                    }

                    override fun onFail(resp: HiResponse<LoginInfo>?) {
                        resp?.code?.let {
                            handleAliLoginFail(resp.data, it, resp.msg, isRecommend)
                        }
                    }

                    override fun onSuccess(resp: HiResponse<LoginInfo>?) {
                        handleLoginSuccess(resp?.data)
                    }
                }
        )
    }

    /**
     * Chooses by server code. 6005 starts identity verification. 51000 applies DEFAULT or NORMAL.
     * 7001 opens phone confirmation and closes this screen. 7000 continues with verify-type
     * handling. Any other code shows the error, records it and falls back with type 2.
     */
    private fun handleAliLoginFail(loginInfo: LoginInfo?, code: Int, msg: String?, isRecommend: Boolean?) {
        Logger.e("Login ali fail , code:$code,mobile:${loginInfo?.mobile},msg:${msg}")
        when (code) {
            6005 -> {
                // isRecommend keeps its default of false here. Example: a recommended Alipay login
                // gets 6005, and a later failure after verification falls back to NORMAL, not
                // QUICK.
                verifyAliLogin(loginInfo?.authUrl, loginInfo?.authToken, null)
            }
            51000 -> {
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                // A non-null MobTech platform type together with an open quick login selects
                // DEFAULT.
                val hasInstalledAli = MobTechAuthUtil.getPlatformType(context) != null
                if (hasInstalledAli && isOpenQuickLogin) {
                    applyLoginStrategy(LoginStrategy.DEFAULT)
                    ThirdPartyAuthConfig.addPathPoint("loginStrategy:${LoginStrategy.DEFAULT}")
                } else {
                    applyLoginStrategy(LoginStrategy.NORMAL)
                    ThirdPartyAuthConfig.addPathPoint("loginStrategy:${LoginStrategy.NORMAL}")
                }
            }
            7001 -> {
                com.cytavel.publicbundle.logger.Logger.log("Login ali fail , code:" + code + ",mobile:" + loginInfo?.mobile)
                val bundle = Bundle().apply {
                    // The whole LoginInfo is passed to the confirm-phone screen as a Serializable
                    // extra.
                    putSerializable("LoginInfo", loginInfo)
                }
                UserConfirmPhoneActivity.start(context, bundle)
                view.finish()
            }
            7000 -> {
                com.cytavel.publicbundle.logger.Logger.log("Login ali fail , code:" + code + ",mobile:" + loginInfo?.mobile + ",verifyType:" + loginInfo?.verifyType)
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                handleVerifyType(loginInfo)
            }
            else -> {
                onFailed(code, msg)
                UserUtils.trackLoginError(context, code, msg, 1, "支付宝登录授权环节失败")
                fallbackLoginStrategy(isRecommend, 2)
            }
        }

    }

    /**
     * Needs both authUrl and authToken; otherwise it shows the generic failure message. On
     * success, the value handed back by the verifier is used as the auth token for the follow-up
     * login.
     */
    private fun verifyAliLogin(authUrl: String?, authToken: String?, phoneNum: String?, isRecommend: Boolean = false) {
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {

            // 跳转
            UserEntityVerifyInterceptor.startVerify(
                    context,
                    authUrl,
                    authToken,
                    phoneNum,
                    {
                        entityVerifyAliLogin(it, isRecommend)
                    },
                    {
                        view.showMessage(getString(R.string.user_string_account_verify_fail))
                    })
        } else {
            view.showMessage(getString(R.string.login_quick_login_fail))
        }
    }

    /**
     * Logs in with the verified token. Success goes to handleLoginSuccess. An API failure goes
     * back to handleAliLoginFail, where another 6005 starts another round of verification.
     */
    private fun entityVerifyAliLogin(authToken: String?, isRecommend: Boolean?) {
        view.showLoading()
        coroutine.launch {
            val response = UserEntityVerifyInterceptor.verifyLogin(authToken, context)
            view.hideLoading()
            if (response.isSuccess) {
                handleLoginSuccess(response.data as LoginInfo?)
            } else if (response.isApiFailed) {
                handleAliLoginFail(response.data as LoginInfo?, response.code, response.msg, isRecommend)
            }
        }
    }

    /**
     * Does nothing when no strategy is current. Each strategy reacts only to the loginType code of
     * its own path, except EXTERNAL_AUTH, which moves to PREFERENCE on any failure. QUICK and all
     * other strategies stay as they are. Every move goes through selectLoginStrategy, which may
     * rewrite a QUICK request.
     */
    private fun fallbackLoginStrategy(isRecommend: Boolean?, loginType: Int?) {
        val loginStrategy = loginStrategyManager.getCurrentStrategy()?.getLoginStrategy() ?: return
        // 当前登录方式失败时，降级到其他登录方式
        when (loginStrategy) {
            LoginStrategy.QUICK -> {
            }
            LoginStrategy.PREFERENCE -> {
                // No saved account means preference has nothing to show, so it falls back to
                // QUICK.
                val loginInfo = LoginInfoListSave.getLastUserDetailInfo(context)
                if (loginInfo == null) {
                    return selectLoginStrategy(LoginStrategy.QUICK)
                }
                // Example: the saved account's loginType is 4. An Alipay failure (type 2) keeps
                // PREFERENCE, while a WeChat failure (type 4) moves to QUICK. A null saved
                // loginInfo or a loginType of 0 always moves to QUICK.
                if (loginInfo.loginInfo != null && loginInfo.loginInfo?.loginType != 0) {
                    if (loginType == null || loginType != loginInfo.loginInfo?.loginType) {
                        return
                    }
                }
                selectLoginStrategy(LoginStrategy.QUICK)
            }
            //支付宝登录失败，推荐场景降级到快登，否则降级到普通登录
            LoginStrategy.ALI -> {
                if (loginType == 2) {
                    val strategy = if (isRecommend == true) LoginStrategy.QUICK else LoginStrategy.NORMAL
                    selectLoginStrategy(strategy)
                }
            }
            LoginStrategy.WE_CHAT -> {
                if (loginType == 4) {
                    selectLoginStrategy(LoginStrategy.NORMAL)
                }
            }
            LoginStrategy.EXTERNAL_AUTH -> {
                selectLoginStrategy(LoginStrategy.PREFERENCE)
            }
            else -> {
            }
        }
    }

    /**
     * Passes the phone, from=6 and the optional source, then closes the login screen.
     */
    private fun openVerificationCode(phone: String) {
        val bundle = Bundle()
        bundle.putString("phone", phone)
        bundle.putInt("from", 6)
        loginParams?.source?.let {
            bundle.putString("source", it)
        }
        VerificationCodeActivity.startWithBundle(context, bundle)
        view.finish()
    }

    /**
     * Uses the same from value as openVerificationCode, and also closes the login screen.
     */
    private fun openVoiceCode(phone: String) {
        VoiceCodeActivity.start(context, phone, 6)
        view.finish()
    }

    /**
     * Does nothing unless the URI has a non-blank encryptUserInformation. The whole URI is passed
     * to encodeUserInformation, which parses it again. ssid and client id are set only when
     * context is non-null. Success goes to the login check with type 7; an API failure shows a
     * message and falls back with type 7.
     */
    override fun handleExternalAuthResult(intentUri: String?) {
        if (!intentUri.isNullOrBlank()) {
            val uri = Uri.parse(intentUri)
            val encryptUserInformation = uri.getQueryParameter("encryptUserInformation")
            if (!encryptUserInformation.isNullOrBlank()) {
                view.showLoading()
                coroutine.launch {
                    val api = UserNetClient.createPlatformService(LoginService::class.java)
                    val request = api.thirdAuthLogin(ThirdAuthLoginAction().also {
                        it.setAccessCode(encodeUserInformation(intentUri))
                        context?.let { ctx ->
                            it.setSsid(UserUtils.getSsid(ctx))
                            it.clientId = ClientIdUtils.getClientId(ctx)
                        }
                    })
                    val response = request.executeForResponse()
                    view.hideLoading()
                    if (response.isSuccess) {
                        iLoginCheck.checkLogin(7, response.data as LoginInfo?)
                    } else if (response.isApiFailed) {
                        view.showMessage(getString(R.string.login_quick_login_fail))
                        fallbackLoginStrategy(null, 7)
                    }
                }
            }
        }
    }

    /**
     * The page name depends on whether QUICK is current at the moment this runs, which is after
     * the auth-info request has finished.
     */
    private fun reportLoginClick() {
        if (loginStrategyManager.getCurrentStrategy()?.getLoginStrategy() == LoginStrategy.QUICK) {
            UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_支付宝快登", null)
        } else {
            UbtUtil.addPlatformClickBtn("APP_登录页", "APP_登录_支付宝快登", null)
        }
    }

    /**
     * A missing LoginInfo or an empty token stops here with a failure message. A first login also
     * records attribution, signup and register events. Both Alipay paths end here and pass type 2
     * to the check.
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo?) {
        view.hideLoading()
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.token)) {
            view.showMessage(getString(R.string.login_quick_login_fail))
            return
        }
        if (loginInfo.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", loginInfo.guid)
            //行为追踪，注册成功
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserUtils.trackEvent(context, EmptyUtils.nullToEmpty(loginInfo.guid), "__register")
        }
        iLoginCheck.checkLogin(2, loginInfo)
    }

    /**
     * WeChat passes type 4 through this method.
     */
    private fun checkLoginWithType(loginType: Int, loginInfo: LoginInfo?) {
        iLoginCheck.checkLogin(loginType, loginInfo)
    }

    /**
     * Leaves lastLoginType at -1 when no account is saved or its loginInfo is null.
     */
    private fun loadLastLoginType() {
        val userDetailInfo = LoginInfoListSave.getLastUserDetailInfo(context) ?: return
        lastLoginType = userDetailInfo.loginInfo?.loginType ?: -1
    }

    /**
     * Returns early if the activity is destroyed or finishing. Otherwise it shows the server
     * message, or a default one when that is empty, and falls back with type 4.
     */
    private fun handleWeChatLoginFail(code: Int, msg: String?) {
        if ((view as LoginActivity).isDestroyed || (view as LoginActivity).isFinishing) {
            return
        }
        if (TextUtils.isEmpty(msg)) {
            HMUIToast.toastFail(context, context.getString(R.string.we_chat_login_failure))
        } else {
            HMUIToast.toastFail(context, msg!!)
        }
        fallbackLoginStrategy(null, 4)

    }

    /**
     * Runs the logout command; its finish callback does nothing.
     */
    private fun clearLoginInfoCache() {
        LogoutCommandImpl(context, object : LogoutCommand.Callback {
            override fun onLogoutFinish() {

            }
        }).execute()
    }

    /**
     * Always returns a LoginParams. A null or blank string, a JSON null, or a parse exception each
     * give an empty instance.
     */
    private fun parseLoginParams(params: String?): LoginParams {
        return try {
            if (params.isNullOrBlank()) {
                LoginParams()
            } else {
                Gson().fromJson(params, LoginParams::class.java)?: LoginParams()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LoginParams()
        }
    }

    /**
     * The order matters: currentFragment reads the class of the strategy just set. This method
     * does not call setup; switchToStrategy and handleIntent do that after calling it.
     */
    override fun applyLoginStrategy(loginStrategy: LoginStrategy) {
        loginStrategyManager.setLoginStrategy(loginStrategy)
        loginStrategyManager.attachFragment(currentFragment)
    }

    /**
     * Returns false when the extra is missing.
     */
    private fun isDisableAutoFillPhone(intent: Intent): Boolean {
        return intent.getBooleanExtra("disableAutoFillPhoneNum", false)
    }
}
