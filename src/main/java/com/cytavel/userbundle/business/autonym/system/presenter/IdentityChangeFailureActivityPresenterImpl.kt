package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity

class IdentityChangeFailureActivityPresenterImpl(context: Context, private val view: IdentityChangeFailureActivityPresenter.View) :
    AbstractPresenter(context, view), IdentityChangeFailureActivityPresenter {

    override fun logoutAccount() {
        if (view.isPageFinishing()) return
        AccountAndSecurityActivity.startDeleteAccount(context)
    }

    override fun registerNewAccount() {
        if (view.isPageFinishing()) return
        // The stored login is cleared first; the login page opens once that is done.
        LogoutCommandImpl(context, object : LogoutCommand.Callback {
            override fun onLogoutFinish() {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(LoginOrOutReceiver.ACTION_LOGOUT))
                LoginActivity.startLogin(context)
            }
        }).execute()
    }
}
