package com.cytavel.userbundle.business.login.check.zmfree

import android.content.Context
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * The login check of the confirm-phone page, which knows the number before it has a login: a
 * login that carries no mobile is stored under the number checked.
 */
class LoginCheckZmFreeImpl(context: Context, view: ILoginCheck.View?) {

    private var loginCheck: LoginCheckImpl? = LoginCheckImpl(context, view)

    fun checkLogin(loginType: Int, mobile: String?, loginInfo: LoginInfo?): Boolean {
        if (loginInfo != null && loginInfo.mobile.isNullOrEmpty()) {
            loginInfo.mobile = mobile
        }
        return loginCheck?.checkLogin(loginType, loginInfo) ?: false
    }

    fun onDestroy() {
        loginCheck = null
    }
}
