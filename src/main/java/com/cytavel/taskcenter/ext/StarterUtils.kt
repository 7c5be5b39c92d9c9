/*
 * Helpers that gate actions behind login and open web pages only for logged-in users. startWeb
 * prepares the page launch and hands it to actAfterLogin. actAfterLogin runs it at once, or after
 * the account service reports a successful login.
 */
package com.cytavel.taskcenter.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

object StarterUtils {
    /**
     * Runs [onSuccess] once the user is logged in, starting the login flow if needed.
     */
    @JvmStatic
    fun actAfterLogin(
        context: Context,
        onSuccess: () -> Unit,
        onLoginFailed: () -> Unit = {}
    ) {
        // If no account service is registered, nothing happens and neither callback runs.
        HelloRouter.getService(IAccountService::class.java)?.let { accountService ->
            if (accountService.isLogin) {
                onSuccess()
            } else {
                // The observer removes itself on its first event, so a later login or logout does
                // not rerun these callbacks. Cancel, failure and logout all count as a failed
                // login.
                accountService.registerObserver(object : IAccountService.Observer {
                    override fun onLoginSuccess() {
                        accountService.unregisterObserver(this)
                        onSuccess()
                    }

                    override fun onLoginCancel() {
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLoginFailure() {
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }

                    override fun onLogout() {
                        accountService.unregisterObserver(this)
                        onLoginFailed()
                    }
                })
                accountService.startLogin(context)
            }
        }
    }


    fun startWeb(context: Context, url: String) {
        WebStarter.with(context).setUrl(url).let {
            // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK,
            // because there is no calling activity task to join.
            if (context is Application) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The launch waits until login succeeds; if login fails, only a log line is written.
            actAfterLogin(
                context = context,
                onSuccess = { it.start() },
                onLoginFailed = { log("暂无登陆!") }
            )
        }

    }
}
