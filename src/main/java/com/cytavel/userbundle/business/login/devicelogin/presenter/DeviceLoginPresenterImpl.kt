/*
 * Runs the device-credential login screen: a gated one-tap login, plus hand-offs to the WeChat,
 * Alipay and external login paths and a fetched list of login problems. Every login action first
 * checks the protocol flag. While it is false, a protocol dialog is built once, cached and shown,
 * and accepting it flips the flag before the login continues. Once the flag is true, the action
 * proceeds directly. Device login runs in a coroutine. On success it goes through the login check,
 * whose success listener registered in init hides loading and finishes the view. Each failure code
 * picks its own fallback, and strategy switches are routed to a live LoginActivity.
 */
package com.cytavel.userbundle.business.login.devicelogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.content.res.AppCompatResources
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.co
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.devicelogin.core.DeviceLogin
import com.cytavel.userbundle.business.login.devicelogin.core.DeviceLoginPointExt
import com.cytavel.userbundle.business.login.devicelogin.core.ILoadingHandler
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.entity.DeviceCredential
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch

class DeviceLoginPresenterImpl(
    context: Context,
    view: DeviceLoginPresenter.View?
) : AbstractPresenter(context, view), DeviceLoginPresenter {

    /**
     * Set through setCredential before the device login button is used. startDeviceLogin copies it
     * to a local, so the coroutine works on the value present at click time.
     */
    private var credential: DeviceCredential? = null
    private val initConfig = UserModuleConfigInstance.getInitConfig()
    /**
     * Starts false, so the first login attempt always shows a protocol dialog. Only
     * toggleProtocolCheck changes it, and each call flips it, so the image shown and this flag
     * stay paired.
     */
    private var protocolUnchecked = false
    private var protocolStatusDialog: EasyBikeDialog? = null
    private var weChatLoginDialog: EasyBikeDialog? = null
    private var externalLoginDialog: EasyBikeDialog? = null
    private var aliLoginDialog: EasyBikeDialog? = null
    private var loginCallback: ILoginCallback? = null
    /**
     * Filled by readArguments. It must be set before a login succeeds for the success listener to
     * route to the home page.
     */
    private var fromTokenInvalid = false
    var view: DeviceLoginPresenter.View? = view
        private set
    /**
     * Read from the arguments with an empty default. Nothing else in this class reads it.
     */
    private var loginSource: String = ""

    /**
     * Lazy, so no dialog is built until the device login first shows loading.
     */
    private val loadingDialog: HMUILoadingDialog by lazy { HMUILoadingDialog(context) }

    /**
     * The init block touches this, so it is built during construction with the view given then.
     * Later clearing of view in onDestroyView does not reach it.
     */
    private val loginCheck: LoginCheckImpl by lazy { LoginCheckImpl(context, this.view) }

    init {
        // Runs after loginCheck accepts a login. It clears the logging-in state, hides the
        // non-cancelable loading, optionally returns to home, then closes the screen.
        loginCheck.setOnLoginSuccessListener {
            this.view?.setLoggingIn(false)
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            // 如果来自token失效的处理
            if(fromTokenInvalid){
                HelloRouter.build(context,"/app/home").start()
            }
            this.view?.finish()
        }
    }

    override fun setCredential(credential: DeviceCredential) {
        this.credential = credential
    }

    override fun openWebLink(link: String?) {
        // A null or empty link falls back to the built-in H5 layer page with its button hidden.
        if (TextUtils.isEmpty(link)) {
            WebStarter.from(context)
                .setUrl(UserH5Helper.getH5Url("layer?showBtn=false"))
                .start()
        } else {
            WebStarter.from(context)
                .setUrl(link)
                .start()
        }
    }

    override fun onDeviceLoginClick(activity: Activity) {
        checkProtocolStatus(activity)
    }

    override fun toggleProtocolCheck() {
        // With no context there is no drawable to load, so the flag is left unchanged as well.
        val con = context ?: return
        // The image picked matches the state the flag is about to take. A false flag shows the
        // checked image and then becomes true. A config-supplied drawable takes precedence over
        // the bundled resource.
        val drawable = if (protocolUnchecked) {
            initConfig?.protocolUncheckedCircleImage
                ?: AppCompatResources.getDrawable(con, R.drawable.user_icon_protocol_uncheck_new)
        } else {
            initConfig?.protocolCheckedCircleImage
                ?: AppCompatResources.getDrawable(con, R.drawable.user_icon_protocol_check_new)
        }
        drawable?.let { view?.setProtocolCheckImage(it) }
        protocolUnchecked = !protocolUnchecked
    }

    override fun loadLoginProblems() {
        // The loading shown here is hidden only once a response object is returned.
        view?.showLoading()
        coroutine.launch {
            try {
                val action = UserConfigApolloAction().apply {
                    configKey = "login.encounter.problems"
                }
                UserNetClient.createPlatformService(LoginService::class.java)
                    .getApolloConfig(action).co().apply {
                        view?.hideLoading()
                        // A failed or empty response is reported through onFailed with the server
                        // code. A missing message gets a default text.
                        if (isSuccess && data != null) {
                            try {
                                view?.showLoginProblems(data)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            msg = msg ?: "获取数据失败"
                            onFailed(code, msg)
                        }
                    }
            } catch (e: Exception) {
                // Any exception from the request, including network errors, is reported as code -1
                // with the generic network error string.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    override fun attachLoginCallback(context: Context?) {
        // A safe cast, so a context that does not implement ILoginCallback leaves the callback
        // null and the callback calls become no-ops.
        loginCallback = context as? ILoginCallback
    }

    override fun onAliLogin() {
        if (!protocolUnchecked) {
            // The dialog is created once and reused. Its accept action flips the protocol flag so
            // later taps skip the dialog. If context is null, nothing is created and nothing is
            // shown.
            if (aliLoginDialog == null) {
                context?.let {
                    val dialogTextView = ProtocolStatusDialogUtils.getAliLoginProtocolText(it)
                    val tv = ProtocolStatusDialogUtils.createDialogTextView(context, dialogTextView)
                    aliLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, tv, {
                        toggleProtocolCheck()
                        goToAliLogin()
                    })
                }
            }
            // isShowing == false is also false when the dialog is null, so a missing dialog is
            // simply skipped, and a dialog already on screen is not shown again.
            if (aliLoginDialog?.isShowing == false) {
                aliLoginDialog?.show()
            }
        } else {
            goToAliLogin()
        }
    }

    override fun onCancelLogin() {
        loginCallback?.onLoginCancelled()
    }

    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        // Hands the result to the login check, whose success listener does the screen teardown.
        // The analytics below are recorded right after, whatever the check later decides.
        loginCheck.checkLogin(8, loginInfo)
        // First-time users also get the register attribution, signup and register tracking events.
        if (loginInfo.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", loginInfo.guid)
            UbtUtil.addPlatformCustomEvent( "signup", null)
            UserUtils.trackEvent(context, EmptyUtils.nullToEmpty(loginInfo.guid), "__register")
        }
        UbtUtil.addPlatformClickBtn("APP_设备登录", "APP_登录_设备凭证登录成功", null)

        // Reports this path as login type "4" in the success event.
        UbtUtil.addPlatformCustomEvent( "user.login.success",  hashMapOf("loginType" to "4"))
    }

    override fun onWeChatLogin() {
        // The click is tracked before the protocol gate, so it is logged even if the user then
        // rejects the dialog.
        UserLoginUbt.onLoginClickEvent(context, "usr", "component_default_page", "usr_wechat_login")
        if (!protocolUnchecked) {
            if (weChatLoginDialog == null) {
                context?.let {
                    val dialogTextView = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(it)
                    val tv = ProtocolStatusDialogUtils.createDialogTextView(context, dialogTextView)
                    weChatLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, tv, {
                        toggleProtocolCheck()
                        goToWeChatLogin()
                    })
                }
            }
            if (weChatLoginDialog?.isShowing == false) {
                weChatLoginDialog?.show()
            }
        } else {
            goToWeChatLogin()
        }
    }

    override fun switchLoginStrategy(loginStrategy: LoginStrategy?) {
        // Only acts while the view is attached and the context is a LoginActivity that is not
        // finishing or destroyed. A null strategy becomes PREFERENCE.
        if (view != null) {
            if(context is LoginActivity){
                val activity = context as LoginActivity
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.onStrategyChanged(loginStrategy ?: LoginStrategy.PREFERENCE)
                }
            }
        }
    }

    override fun onExternalLoginClick() {
        checkExternalLoginProtocol()
    }

    private fun checkExternalLoginProtocol() {
        // Same gate as the other login buttons, but the accepted action opens the quick login flow
        // through goToExternalLogin.
        if (!protocolUnchecked) {
            if (externalLoginDialog == null) {
                context?.let {
                    val dialogTextView = ProtocolStatusDialogUtils.getExternalLoginProtocolText(it)
                    val tv = ProtocolStatusDialogUtils.createDialogTextView(context, dialogTextView)
                    externalLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, tv, {
                        toggleProtocolCheck()
                        goToExternalLogin()
                    })
                }
            }
            if (externalLoginDialog?.isShowing == false) {
                externalLoginDialog?.show()
            }
        } else {
            goToExternalLogin()
        }
    }

    private fun checkProtocolStatus(activity: Activity) {
        if (!protocolUnchecked) {
            if (protocolStatusDialog == null) {
                context?.let {
                    val dialogTextView = ProtocolStatusDialogUtils.getProtocolTextOfDeviceLogin(it)
                    val tv = ProtocolStatusDialogUtils.createDialogTextView(context, dialogTextView)
                    // Unlike the other gates, this dialog has a reject button. Both buttons are
                    // tracked, and only accept flips the flag and starts the login.
                    protocolStatusDialog = ProtocolStatusDialogUtils.createProtocolDialogWithReject(context, tv, {
                        view?.trackClick("usr_device_agreepop_agree")
                        toggleProtocolCheck()
                        startDeviceLogin(activity)
                    }, {
                        view?.trackClick("usr_device_agreepop_reject")
                    })
                }
            }
            // Exposure of both buttons is tracked only when the dialog is actually shown.
            if (protocolStatusDialog?.isShowing == false) {
                protocolStatusDialog?.show()
                view?.trackExposure("usr_device_agreepop_agree")
                view?.trackExposure("usr_device_agreepop_reject")
            }
        } else {
            startDeviceLogin(activity)
        }
    }

    private fun startDeviceLogin(activity: Activity) {
        val credential = this.credential
        // A missing credential or an empty encrypted string skips the network call and falls
        // through to switchLoginStrategy.
        if (credential != null && !TextUtils.isEmpty(credential.encryptString)) {
            // 初始化登录tag
            UserLoginUbt.initLoginTag()
            coroutine.launch {
                val loginPointExt = DeviceLoginPointExt().apply {
                    // The login core drives the loading through this handler. The dialog is the
                    // non-cancelable variant, so the user cannot dismiss it mid-login.
                    setLoadingHandler(object : ILoadingHandler {
                        override fun showLoading() {
                            CantCancelLoadingDialogHelper.showLoading(
                                context,
                                loadingDialog,
                                getString(R.string.login_wait_info)
                            )
                        }

                        override fun hideLoading() {
                            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                        }
                    })
                }
                val result = DeviceLogin.login(activity, credential, loginPointExt)
                val loginInfo = result.loginInfo
                // Success needs both the flag and a non-null loginInfo. A successful result with
                // no info falls into the final else branch.
                if (result.isSuccess && loginInfo != null) {
                    handleLoginSuccess(loginInfo)
                } else if (result.code == 5002) {
                    val msg = result.message
                    val resultMsg = if (msg.isBlank()) {
                        getString(R.string.user_device_login_failed_toast)
                    } else {
                        msg
                    }
                    HMUIToast.toastFail(context, resultMsg)
                    loginWithStrategy(
                        if (UserQuickLoginManager.isQuickLoginAvailable(context)) {
                            LoginStrategy.QUICK
                        } else {
                            LoginStrategy.NORMAL
                        }
                    )
                } else if (result.code == -1) {
                    view?.showMessage(result.message)
                } else {
                    // Any other code shows the message and then switches strategy through the
                    // activity, like an unusable credential does.
                    view?.showMessage(result.message)
                    switchLoginStrategy()
                }
            }
            // The return keeps the fallback switch below from running alongside the launched
            // login.
            return
        }
        switchLoginStrategy()
    }

    override fun readArguments(bundle: Bundle) {
        // Missing keys give false and an empty source.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
        loginSource = bundle.getString("source", "")
    }

    /**
     * Routes through loginCallback rather than the activity. Nothing happens when the view is
     * detached or no callback is attached.
     */
    override fun selectLoginStrategy() {
        if (view != null) {
            // supportQuickLogin() is compared to true, so both false and null lead to normal
            // login.
            if (view!!.supportQuickLogin() == true) {
                // 跳转快登
                loginCallback?.onStrategyChanged(LoginStrategy.QUICK)
            } else {
                // 跳转常规登录
                loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
            }
        }
    }

    override fun onDestroyView() {
        // After this, the view calls in this presenter do nothing, including those in coroutines
        // that finish later.
        view = null
    }

    private fun goToWeChatLogin() {
        // Each hand-off below runs only on a LoginActivity that is not finishing or destroyed.
        // Otherwise the action is silently dropped.
        if(context is LoginActivity){
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.startWeChatLogin(false)
            }
        }
    }

    private fun goToExternalLogin() {
        if(context is LoginActivity){
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                // The external login path opens the activity's quick login.
                activity.startQuickLogin(false)
            }
        }
    }

    private fun goToAliLogin() {
        if(context is LoginActivity){
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.startAliLogin(false)
            }
        }
    }

    private fun loginWithStrategy(target: LoginStrategy) {
        if(context is LoginActivity){
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                // Used after code 5002 to jump straight to the chosen login screen, not through
                // the strategy callback.
                activity.changeToSpecifiedLogin(target)
            }
        }
    }

}
