package com.cytavel.userbundle.business.account.identityverify

import android.content.Context
import android.net.Uri
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.net.UserNetClient

/**
 * A login that the server answers with code 6005 belongs to an account that must prove who holds
 * it first: verify opens the server's verification page with the login's auth token, and the
 * token that the page hands back logs in again through verifyLogin.
 */
object UserEntityVerifyInterceptor {

    private var onVerified: ((String) -> Unit)? = null

    private var onFailed: (() -> Unit)? = null

    @JvmStatic
    fun verify(
        context: Context,
        authUrl: String,
        authToken: String,
        phoneNum: String?,
        onSuccess: (String) -> Unit,
        onFail: () -> Unit
    ) {
        onVerified = onSuccess
        onFailed = onFail
        val builder = Uri.parse(authUrl).buildUpon().appendQueryParameter("authToken", authToken)
        if (!phoneNum.isNullOrEmpty()) {
            builder.appendQueryParameter("mobile", phoneNum)
        }
        try {
            WebStarter.with(context).url(builder.build().toString()).start()
        } catch (e: Exception) {
            e.printStackTrace()
            onVerifyResult(null)
        }
    }

    @JvmStatic
    fun startVerify(
        context: Context,
        authUrl: String,
        authToken: String,
        phoneNum: String?,
        onSuccess: (String) -> Unit,
        onFail: () -> Unit
    ) = verify(context, authUrl, authToken, phoneNum, onSuccess, onFail)

    /** The verification page's answer: its token, or null when the check failed. */
    @JvmStatic
    fun onVerifyResult(token: String?) {
        val success = onVerified
        val fail = onFailed
        onVerified = null
        onFailed = null
        if (token.isNullOrEmpty()) fail?.invoke() else success?.invoke(token)
    }

    /** Logs in with the token that the verification page handed back. */
    suspend fun verifyLogin(authToken: String?, context: Context?): HiResponse<LoginInfo> {
        val action = LoginAction(null, null, context?.let { ClientIdUtils.getClientId(it) })
        action.authToken = authToken
        return UserNetClient.createPlatformService(LoginService::class.java).login(action).await()
    }

    suspend fun login(authToken: String?, context: Context?): HiResponse<LoginInfo> =
        verifyLogin(authToken, context)
}
