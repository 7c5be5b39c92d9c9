package com.cytavel.userbundle.business.login.loginpopup.quicklogin

import android.app.Activity
import android.view.View
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.await
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.loginpopup.HalfScreenLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupHelper
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 一键登录的半屏: this SIM's cached number (loginParams.phone), logged in with its carrier's
 * one-tap auth (loginParams.platformType). When the carrier's platform can't be had or its auth
 * or login fails, the login page takes over without the one-tap way.
 */
class QuickLoginPopup(
    activity: Activity,
    private val loginParams: LoginParams
) : HalfScreenLoginPopup(activity) {

    private val coroutineSupport = CoroutineSupport()
    private val loginCheck by lazy { LoginCheckImpl(activity, null) }

    override fun show() = showHalfScreen(loginParams.phone, R.string.login_quick_login_submit)

    override fun onClick(v: View) {
        if (UserDoubleClick.isFastDoubleClick()) return
        when (v.id) {
            R.id.login_popup_bt_tv -> startQuickLogin()
            R.id.login_popup_other_tv -> goToLoginPage()
            else -> dismiss()
        }
    }

    private fun startQuickLogin() {
        val platform = loginParams.platformType?.let { HelloThirdPartyAuth.getTargetPlatform<QuickLoginPlatform>(it) }
        if (platform == null) {
            goToLoginPage()
            return
        }
        platform.startAuth(activity, object : AuthListener<String> {
            override fun onSuccess(data: String?) {
                if (data == null) goToLoginPage() else requestQuickLogin(data)
            }

            override fun onFailed(code: String, errMsg: String) {
                goToLoginPage()
            }
        })
    }

    /** The carrier's answer goes out as the login page's one-tap login sends it. */
    private fun requestQuickLogin(result: String) {
        val request = QuickLoginRequest()
        // A CMCC token is sent as is; another SDK's JSON is copied out.
        if (loginParams.platformType == "CMCC") {
            request.userToken = result
            request.cardNumType = "1"
        } else {
            val json = JSONObject(result)
            request.processId = json.optString("processId")
            request.userToken = json.optString("token")
            request.authCode = json.optString("authCode")
            request.opToken = json.optString("opToken")
            request.cardNumType = "6"
        }
        request.source = loginParams.source
        coroutineSupport.launch {
            val resp = UserNetClient.createPlatformService(LoginService::class.java).quickLogin(request).await()
            if (resp.isSuccess && loginCheck.checkLogin(3, resp.data)) dismiss() else goToLoginPage()
        }
    }

    /** The login page starts before the dismiss finishes the activity. */
    private fun goToLoginPage() {
        loginParams.skipLoginStrategy = LoginStrategy.QUICK.ordinal
        LoginPopupHelper.startLoginActivity(activity, loginParams)
        dismiss()
    }
}
