/*
 * Provides login and URL helpers. trackUrlClick records a url click event. isLoggedIn and
 * actBaseLogin query and drive the IAccountService obtained from HelloRouter. urlCheckLogin
 * combines them, so a url carrying PLATFORM_LOGIN_PARAM runs its action only after a successful
 * login. hasQueryParam tests for the parameter by plain string matching.
 */
package com.cytavel.bundlelibrary.util

import android.content.Context

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

const val PLATFORM_LOGIN_PARAM = "platformLogin=1"

fun trackUrlClick(url: String?, abHit: Boolean?) {
    HiLogger.log("ptLog", "trackUrlClick url: $url abHit: $abHit")
    BasePointUbtEvent("urlClick", "platform").also {
        it.putParam("url", url ?: "")
        // A null or false abHit is sent as 0, and only true is sent as 1.
        it.putParam("abHit", if (true == abHit) 1 else 0)
    }.apply { HiUBT.getInstance().track(this) }
}

fun isLoggedIn(): Boolean {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    // A missing service counts as logged out, and true == treats any result other than true as
    // false.
    return accountService != null && true == accountService.isLogin()
}

fun actBaseLogin(context: Context, onLoginFailed: () -> Unit = {}, onSuccess: () -> Unit) {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    // Without an account service neither callback runs, so the caller gets no result.
    if (accountService != null) {
        // Each callback unregisters the observer first, so it reacts to a single outcome. A logout
        // while waiting counts as a failed login.
        val observer = object : IAccountService.Observer{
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

        }
        // The observer is registered before startLogin, so it is already in place when the login
        // flow reports its outcome.
        accountService.registerObserver(observer)
        accountService.startLogin(context)
    }
}

/**
 * 打开url，但是要看是否有需要登录才能访问的参数，有才去登录。
 */
fun urlCheckLogin(url: String?, context: Context?, action: (url: String) -> Unit) {
    // A null context or a null or empty url returns without calling action.
    if(context == null){
        return
    }
    if (url.isNullOrEmpty()) {
        return
    }
    //已经登录直接执行
    if (isLoggedIn()) {
        action(url)
        return
    }
    val hasPlatformLoginParam = url.hasQueryParam(PLATFORM_LOGIN_PARAM)
    //没有登录，没有参数
    if (!hasPlatformLoginParam) {
        action(url)
        return
    }
    //没有登陆，有参数 开启登录流程
    actBaseLogin(context, {

    }, {
        action(url)
    })
}

/**
 * 判断 url 中是否包含 queryParam
 */
fun String.hasQueryParam(paramValue: String): Boolean {
    // Four case-insensitive patterns match the parameter as the last item after & or ?, as a
    // middle item between & and &, or as the first item followed by &. For example, with
    // platformLogin=1, "x?a=1&platformLogin=1&b=2" matches the &…& pattern, while
    // "x?platformLogin=10" matches none.
    val questionParam = "?" + paramValue
    val questionWithParamAndAnd = "&" + paramValue
    val andWithParamAndAnd = "?" + paramValue + "&"
    val regex = "&" + paramValue + "&"
    if (endsWith(questionWithParamAndAnd, ignoreCase = true)) {
        return true
    }
    if (endsWith(questionParam, ignoreCase = true)) {
        return true
    }
    if (contains(regex, ignoreCase = true)) {
        return true
    }
    return contains(andWithParamAndAnd, ignoreCase = true)
}
