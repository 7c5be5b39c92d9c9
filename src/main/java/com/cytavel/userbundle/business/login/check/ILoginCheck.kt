package com.cytavel.userbundle.business.login.check

import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * Takes a login that the server accepted, stores it and tells the app (LoginCheckImpl). The login
 * type, which says how the user logged in, is stored with it.
 */
interface ILoginCheck {

    /** The screen a login check runs for. */
    interface View

    /** Stores the login and reports it; false when the login holds no token. */
    fun checkLogin(loginType: Int, loginInfo: LoginInfo?): Boolean

    /** Runs once a checked login has been stored. */
    fun setOnLoginSuccessListener(listener: () -> Unit)
}
