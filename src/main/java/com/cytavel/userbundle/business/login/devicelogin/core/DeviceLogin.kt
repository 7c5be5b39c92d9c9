package com.cytavel.userbundle.business.login.devicelogin.core

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

/**
 * The device (silent) login: an account that logged in on this device before keeps a device
 * credential, and while it is kept the login page may offer to log in with it.
 */
object DeviceLogin {

    private const val SP_NAME = "sp_user_device_login"
    private const val KEY_CREDENTIAL = "user_device_login_credential"

    @JvmStatic
    fun isSupported(context: Context): Boolean {
        return !SPHandle.getInstance(context, SP_NAME).getString(KEY_CREDENTIAL).isNullOrEmpty()
    }
}
