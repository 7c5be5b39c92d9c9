/*
 * Drives a WeChat quick-login screen by keeping a local protocol-agreement flag that gates the
 * WeChat and other third-party login buttons. While the flag is unset, a tap shows a protocol
 * dialog that is built once and cached; confirming it sets the flag and starts the login on the
 * hosting LoginActivity. A LoginCheckImpl is wired in init so that a successful login closes every
 * login page, hides a non-cancellable loading dialog and, if readArguments saw the token-invalid
 * flag, routes to home. attachContext must run before strategy changes or cancellation can be
 * reported, and onDestroyView drops the view and both cached dialogs.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.awaitByResult
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import kotlinx.coroutines.launch

class WeChatQuickLoginPresenterImpl(context: Context, view: WeChatQuickLoginPresenterI.View?) :
    AbstractPresenter(context, view), WeChatQuickLoginPresenterI {

    /**
     * It is first touched in init, after presenterView has been assigned, so it receives the view
     * passed to the constructor.
     */
    private val iLoginCheck: LoginCheckImpl by lazy { LoginCheckImpl(context, presenterView) }
    private var loginCallback: ILoginCallback? = null//登录相关方法通知回调
    /**
     * Read once at construction; when null, toggleProtocolCheck falls back to the bundled protocol
     * drawables.
     */
    private val initConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()
    var presenterView: WeChatQuickLoginPresenterI.View? = view
        private set
    /**
     * Starts false, so the first WeChat or other-login tap always goes through the protocol
     * dialog; only toggleProtocolCheck changes it.
     */
    private var isProtocolChecked = false
    private var isFromTokenInvalid: Boolean = false
    /**
     * Built only on first use, which is normally the success listener's hideLoading call.
     */
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy { createLoadingCantCancelDialog(context) }
    private var alLoginDialog: EasyBikeDialog?=null
    private var wechatQuickLoginDialog: EasyBikeDialog?=null

    init {
        // Runs after a successful login check: every stacked login page is finished before the
        // blocking loading dialog is hidden.
        iLoginCheck.setOnLoginSuccessListener {
            var activity = context
            LoginStackManager.getInstance().finishAll()
            CantCancelLoadingDialogHelper.hideLoading(activity, loadingCantCancelDialog)

            //如果是Token失效的逻辑直接跳转首页.
            if(isFromTokenInvalid){
                HelloRouter.build(activity, "/app/home").start()
            }
        }
    }

    override fun attachContext(context: Context?) {
        // The context must implement ILoginCallback, otherwise this cast throws; loginCallback
        // stays null until this is called.
        loginCallback = context as ILoginCallback
    }

    override fun onStrategyNormal() {
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    override fun onLoginProblems() {
        // Starts as an empty list and is replaced only when a successful response carries data.
        var result: List<ProblemInfo> = ArrayList()
        presenterView?.showLoading()
        coroutine.launch {
            var config = UserConfigApolloAction().apply {
                configKey = "login.encounter.problems"
            }
            try {
                val resp = UserNetClient
                    .createPlatformService(LoginService::class.java)
                    .getApolloConfig(config).awaitByResult()
                // The loading indicator is hidden once a response arrives, before it is checked
                // for success or failure.
                presenterView?.hideLoading()
                if (resp.isSuccess && resp.data != null) {
                    try {
                        result = resp.data
                        presenterView?.showLoginProblems(result)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                } else {
                    // Falls back to a fixed message when the server returns a failure without one.
                    resp.msg = resp.msg ?: "获取数据失败"
                    onFailed(resp.code, resp.msg)
                }
            } catch (e: Exception) {
                // Any exception from the request or its parsing is reported with code -1 and the
                // generic network error text.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }


    override fun cancelLogin(){
        loginCallback?.onLoginCancelled()
    }

    /**
     * 打开面板协议链接
     */
    override fun openProtocolLink(link: String?) {
        // A null or empty link opens the default H5 protocol page with its button hidden, instead
        // of the given link.
        if (TextUtils.isEmpty(link)) {
            WebStarter.with(context)
                .setUrl(UserH5Helper.getH5Url("layer?showBtn=false"))
                .start()
        } else {
            WebStarter.with(context)
                .setUrl(link)
                .start()
        }
    }

    /**
     * 是否勾选协议
     */
    override fun toggleProtocolCheck() {
        // Picks the icon for the state being switched to. For example, if the flag is false, the
        // checked icon is shown and the flag then becomes true. A configured image takes
        // precedence over the bundled drawable.
        val icon = if (isProtocolChecked) initConfig?.protocolUncheckedCircleImage ?: context?.getDrawable(
            R.drawable.user_icon_protocol_uncheck_new
        ) else
            initConfig?.protocolCheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_check_new)
        icon?.let {
            presenterView?.setProtocolIcon(icon)
        }
        // The flag flips even when no icon could be resolved.
        isProtocolChecked = !isProtocolChecked
    }

    /**
     * 读取传入的参数
     */
    override fun readArguments(bundle: Bundle) {
        // A missing key yields false.
        isFromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    /**
     * 登录协议dialog
     */
    override fun onWeChatQuickLoginClick() {
        if (!isProtocolChecked) {
            // The dialog is built once and reused; with a null context nothing is built, so
            // nothing is shown.
            if (wechatQuickLoginDialog == null) {
                context?.let {
                    val builder = ProtocolStatusDialogUtils.getWeChatLoginProtocolText(it)
                    val dialogTextView =  ProtocolStatusDialogUtils.createDialogTextView(it,builder)
                    // The dialog only appears while the flag is false, so toggling here marks the
                    // protocol as agreed before the quick login starts.
                    wechatQuickLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(it,dialogTextView, {
                        toggleProtocolCheck()
                        startWeChatLogin(true)

                    })
                }
            }
            wechatQuickLoginDialog?.let {
                // Prevents stacking a second show on a dialog that is already visible.
                if (!it.isShowing)
                    it.show()
            }
        } else {
            startWeChatLogin(true)
        }
    }

    override fun onAlLoginClick() {
        if (!isProtocolChecked) {
            if (alLoginDialog == null) {
                context?.let {
                    val builder = ProtocolStatusDialogUtils.getAliLoginProtocolText(it)
                    val dialogTextView =  ProtocolStatusDialogUtils.createDialogTextView(it,builder)
                    alLoginDialog = ProtocolStatusDialogUtils.createProtocolDialog(it,dialogTextView, {
                        toggleProtocolCheck()
                        startAlLogin()
                    })
                }
            }
            alLoginDialog?.let {
                if (!it.isShowing)
                    it.show()
            }
        } else {
            startAlLogin()
        }
    }



    private fun startAlLogin(){
        val activity = context
        when {
            activity is LoginActivity -> {
                // Skips the launch on a dead activity; any context that is not a LoginActivity
                // makes this a no-op.
                val isDestroyedOrFinishing = activity.isDestroyed || activity.isFinishing
                if (!isDestroyedOrFinishing) {
                    activity.startAlLogin(false)
                }
            }
        }
    }

    private fun startWeChatLogin(isWeChatQuickLogin:Boolean){
        val activity = context
        when {
            activity is LoginActivity -> {
                val isDestroyedOrFinishing = activity.isDestroyed || activity.isFinishing
                if (!isDestroyedOrFinishing) {
                    activity.startWeChatLogin(isWeChatQuickLogin)
                }
            }
        }
    }

    override fun onOtherLoginClick() {
        // After onDestroyView clears the view, this tap does nothing.
        if (null != presenterView) {
            val activity = context
            when {
                activity is LoginActivity -> {
                    val isDestroyedOrFinishing = (activity.isDestroyed || activity.isFinishing)
                    if (!isDestroyedOrFinishing) {
                        activity.switchToOtherLogin(false)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the dialog references means the next tap rebuilds them against the current
        // context.
        presenterView = null
        alLoginDialog = null
        wechatQuickLoginDialog = null
    }
}
