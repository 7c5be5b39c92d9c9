package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Binds or rebinds the account's phone with the SMS or voice code typed on the code screens
 * (user.retrieve.rebindMobile). When the step ends a login, the answer is stored as the login and
 * the login pages close; otherwise the mobile-change broadcast is sent and the code screen closes. The view must also be an ErrorMessageView.
 */
open class ChangeBindMobileImpl(context: Context, protected val view: ILoginCheck.View) :
        AbstractPresenter(context, view as ErrorMessageView) {

    private val loginCheck: ILoginCheck = LoginCheckImpl(context, view).apply {
        setOnLoginSuccessListener { LoginStackManager.getInstance().finishAll() }
    }

    /** The code went to the new number: the account moves to it, then logs in when [login]. */
    fun checkNewMobile(phone: String?, code: String?, login: Boolean) {
        rebind(RebindMobileAction(mobile = phone, code = code, changeType = CHANGE_TYPE_NEW), login)
    }

    /** The code went to the number the account already has: it stays, and the user logs in. */
    fun checkOldMobile(phone: String?, code: String?) {
        rebind(RebindMobileAction(mobile = phone, oldMobile = phone, code = code, changeType = CHANGE_TYPE_OLD), true)
    }

    /** A logged-in user moves the account to a new number; no new login follows. */
    fun changeMobile(phone: String?, code: String?) {
        rebind(RebindMobileAction(mobile = phone, code = code, changeType = CHANGE_TYPE_NEW), false)
    }

    /** A third-party login binds its account to this number. */
    fun bindMobile(phone: String?, code: String?, login: Boolean) {
        checkNewMobile(phone, code, login)
    }

    protected fun rebind(action: RebindMobileAction, login: Boolean) {
        submit(login) { it.rebindMobile(action).await(this) }
    }

    protected fun submit(login: Boolean, request: suspend (LoginService) -> HiResponse<LoginInfo>) {
        (view as? LoadingView)?.showLoading()
        coroutine.launch {
            val response = request(UserNetClient.createPlatformService(LoginService::class.java))
            hideLoadingView()
            if (!response.isSuccess) {
                return@launch
            }
            if (!login) {
                // The signed-in account now has the new number: the pages that show or use it hear so.
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_MOBILE_CHANGE))
            }
            if (!login || !loginCheck.checkLogin(LOGIN_TYPE_BIND_MOBILE, response.data)) {
                (view as? BaseView)?.finish()
            }
        }
    }

    companion object {
        const val CHANGE_TYPE_NEW = 1
        const val CHANGE_TYPE_OLD = 2
        /** The login type stored with a login that a phone binding ended. */
        const val LOGIN_TYPE_BIND_MOBILE = 1
        /** The in-app broadcast the pages' ChangeMobileReceivers register for. */
        const val ACTION_MOBILE_CHANGE = "com.talrelia.mobile.change"
    }
}
