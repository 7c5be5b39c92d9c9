package com.cytavel.userbundle.business.login.quicklogin.presenter

/** The answer to fetching the SIM's masked number for the one-tap login. */
interface IUpdateSecurityPhoneComplete {
    /** The number is stored (sp_user_login_quick_login, user_login_quick_login_phone). */
    fun onSuccess()

    fun onFailure(code: String?, msg: String?)
}
