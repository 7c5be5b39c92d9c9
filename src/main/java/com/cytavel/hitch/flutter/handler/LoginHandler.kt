/*
 * Opens the login screen, passing along whether Flutter flagged the request as coming from an
 * invalid token.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.CoroutineScope

class LoginHandler : IHitchFlutterUrlHandler {
    override fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean {
        // Missing params or a missing key default to false; a present value must be a Boolean for
        // the cast to succeed.
        val isFromTokenInvalid = if (params != null && params["isFromTokenInValid"] != null) {
            params["isFromTokenInValid"] as Boolean
        } else false
        LoginActivity.startLogin(context, isFromTokenInvalid)
        return true
    }
}
