/*
 * Route interceptor that lets a request continue only for a logged-in user; otherwise it starts
 * login and waits for the account service to report the result.
 */
package com.cytavel.support.router.intercepter

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.HelloUriRequest

class LoginInterceptor : HelloUriInterceptor() {

    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) {

        val accountService = HelloRouter.getService(IAccountService::class.java)

        if (accountService?.isLogin() == true) {
            // 已登录，无需拦截
            callback.onNext()
            return
        }

        // The observer removes itself on its first event: login success resumes the route with
        // onNext, and logout cancels it with onInterrupt.
        accountService?.registerObserver(object : IAccountService.Observer {
            override fun onLoginSuccess() {
                accountService?.unregisterObserver(this)
                callback.onNext()
            }

            override fun onLogout() {
                accountService?.unregisterObserver(this)
                callback.onInterrupt()
            }
        })

        accountService?.startLogin(request.context)
    }
}
