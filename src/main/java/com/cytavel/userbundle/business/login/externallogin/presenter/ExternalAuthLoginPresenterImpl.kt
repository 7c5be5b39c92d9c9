package com.cytavel.userbundle.business.login.externallogin.presenter

import android.content.Context
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import kotlinx.coroutines.launch

/**
 * The external-auth login screen (log in through the main app): each login button first asks for
 * the agreement when its box is not ticked, then hands the login to the login page; the other
 * entries switch the login strategy, cancel, or show the login problems.
 */
class ExternalAuthLoginPresenterImpl(context: Context, private val view: ExternalAuthLoginPresenter.View?) :
    AbstractPresenter(context, view), ExternalAuthLoginPresenter {

    private var loginCallback: ILoginCallback? = null
    private var protocolChecked = false
    private var externalLoginDialog: EasyBikeDialog? = null
    private var aliLoginDialog: EasyBikeDialog? = null
    private var weChatLoginDialog: EasyBikeDialog? = null

    override fun onContextAttached(context: Context?) {
        loginCallback = context as? ILoginCallback
    }

    /** The login page itself acts on its arguments (token-invalid return, source). */
    override fun onRestoreState(saveInstanceState: Bundle) {
    }

    override fun onAgreementClick() {
        ProtocolStatusDialogUtils.openLoginProtocol(context)
    }

    override fun onChangeLoginTypeClick() {
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    override fun onPhoneLoginClick() {
        loginCallback?.onStrategyChanged(LoginStrategy.NORMAL)
    }

    override fun onCloseClick() {
        loginCallback?.onLoginCancelled()
    }

    /** Ticks or unticks the agreement; the init config's images win over the bundled ones. */
    override fun onProtocolClick() {
        protocolChecked = !protocolChecked
        val initConfig = UserModuleConfigInstance.getInitConfig()
        val drawable = if (protocolChecked) {
            initConfig?.protocolCheckedCircleImage ?: AppCompatResources.getDrawable(context, R.drawable.user_icon_protocol_check_new)
        } else {
            initConfig?.protocolUncheckedCircleImage ?: AppCompatResources.getDrawable(context, R.drawable.user_icon_protocol_uncheck_new)
        }
        drawable?.let { view?.setProtocolCheckImage(it) }
    }

    override fun onExternalLoginClick() {
        if (protocolChecked) return startLogin { it.startQuickLogin(false) }
        if (externalLoginDialog == null) {
            externalLoginDialog = protocolDialog(ProtocolStatusDialogUtils.getExternalLoginProtocolText(context)) {
                startLogin { it.startQuickLogin(false) }
            }
        }
        externalLoginDialog?.takeIf { !it.isShowing }?.show()
    }

    override fun onAliPayLoginClick() {
        if (protocolChecked) return startLogin { it.startAliLogin(false) }
        if (aliLoginDialog == null) {
            aliLoginDialog = protocolDialog(ProtocolStatusDialogUtils.getAliLoginProtocolText(context)) {
                startLogin { it.startAliLogin(false) }
            }
        }
        aliLoginDialog?.takeIf { !it.isShowing }?.show()
    }

    override fun onWeChatLoginClick() {
        if (protocolChecked) return startLogin { it.startWeChatLogin(false) }
        if (weChatLoginDialog == null) {
            weChatLoginDialog = protocolDialog(ProtocolStatusDialogUtils.getWeChatLoginProtocolText(context)) {
                startLogin { it.startWeChatLogin(false) }
            }
        }
        weChatLoginDialog?.takeIf { !it.isShowing }?.show()
    }

    /** Agreeing ticks the box and goes on with the login. */
    private fun protocolDialog(text: android.text.SpannableStringBuilder, onAgree: () -> Unit): EasyBikeDialog {
        val textView = ProtocolStatusDialogUtils.createDialogTextView(context, text)
        return ProtocolStatusDialogUtils.createProtocolDialog(context, textView, {
            onProtocolClick()
            onAgree()
        })
    }

    /** Only a live login page starts a login. */
    private fun startLogin(login: (LoginActivity) -> Unit) {
        val activity = context as? LoginActivity ?: return
        if (!activity.isDestroyed && !activity.isFinishing) login(activity)
    }

    override fun onLoginProblemsClick() {
        view?.showLoading()
        coroutine.launch {
            try {
                val action = UserConfigApolloAction()
                action.setConfigKey("login.encounter.problems")
                val response = UserNetClient.createPlatformService(LoginService::class.java).getApolloConfig(action).await()
                view?.hideLoading()
                val problems = response.getData()
                if (response.isSuccess() && problems != null) {
                    view?.showLoginProblems(problems)
                } else {
                    onFailed(response.getCode(), response.getMsg() ?: "获取数据失败")
                }
            } catch (e: Exception) {
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    override fun onDestroyView() {
        externalLoginDialog = null
        aliLoginDialog = null
        weChatLoginDialog = null
    }
}
