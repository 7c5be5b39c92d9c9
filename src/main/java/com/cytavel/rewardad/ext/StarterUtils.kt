/*
 * Runs actions behind a login check. runAfterLogin calls onSuccess at once when logged in;
 * otherwise it registers a one-shot account observer and starts login. openWebPage builds a web
 * starter and opens it only after login succeeds.
 */
package com.cytavel.rewardad.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

/**
 * 路由功能辅助类
 */
object StarterUtils {

    @JvmStatic
    fun runAfterLogin(context: Context, onSuccess: () -> Unit, onLoginFailed: () -> Unit = {}) {
        // If no account service is registered, neither callback runs.
        HelloRouter.getService(IAccountService::class.java)?.let {
            if (it.isLogin()) {
                onSuccess()
            } else {
                // Each observer callback unregisters itself first, so it reacts to only one login
                // outcome, and logout also counts as a failure.
                it.registerObserver(
                    object : IAccountService.Observer {
                        override fun onLoginSuccess() {
                            it.unregisterObserver(this)
                            onSuccess()
                        }

                        override fun onLoginCancel() {
                            it.unregisterObserver(this)
                            onLoginFailed()
                        }

                        override fun onLoginFailure() {
                            it.unregisterObserver(this)
                            onLoginFailed()
                        }

                        override fun onLogout() {
                            it.unregisterObserver(this)
                            onLoginFailed()
                        }

                    }
                )
                it.startLogin(context)
            }
        }
    }

    fun openWebPage(context: Context, url: String) {
        val starter = WebStarter.with(context).setUrl(url)
        // An Application context has no task of its own, so starting the page needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        runAfterLogin(
            context, { starter.start() }, onLoginFailed = { logInfo("暂无登陆!") },
        )

    }
}
