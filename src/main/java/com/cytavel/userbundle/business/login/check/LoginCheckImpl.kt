package com.cytavel.userbundle.business.login.check

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * The login writer: a login with a token is stored (its info JSON and the mobile used, through
 * UserDBAccessor), with its login type, then the account service's observers, the login broadcast's
 * receivers and the success listener are told. A login without a token changes nothing.
 */
class LoginCheckImpl(private val context: Context, private val view: ILoginCheck.View?) : ILoginCheck {

    private var onLoginSuccess: (() -> Unit)? = null

    override fun checkLogin(loginType: Int, loginInfo: LoginInfo?): Boolean {
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.token)) {
            return false
        }
        loginInfo.loginType = loginType
        DBAccessor.getInstance().userAccessor.saveLoginInfo(JsonUtils.toJson(loginInfo), loginInfo.mobile)
        HelloRouter.getService(IAccountService::class.java)?.notifyLoginSuccess()
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(LoginOrOutReceiver.ACTION_LOGIN))
        onLoginSuccess?.invoke()
        return true
    }

    override fun setOnLoginSuccessListener(listener: () -> Unit) {
        onLoginSuccess = listener
    }
}
