package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle

/**
 * The carrier one-tap (quick) login: a switch that the dynamic config sets, and whether this
 * device can use it, which needs the switch on and a carrier platform that the auth SDK knows.
 */
object UserQuickLoginManager {

    private const val SP_NAME = "sp_user_login_quick_login"
    private const val KEY_ENABLE = "user_login_quick_login_enable"

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context, force: Boolean) {
        if (appContext == null || force) {
            appContext = context.applicationContext
        }
    }

    @JvmStatic
    fun setQuickLoginEnable(context: Context, enable: Boolean) {
        SPHandle.getInstance(context, SP_NAME).putBoolean(KEY_ENABLE, enable)
    }

    @JvmStatic
    fun isQuickLoginAvailable(context: Context): Boolean {
        if (!SPHandle.getInstance(context, SP_NAME).getBoolean(KEY_ENABLE, true)) {
            return false
        }
        return MobTechAuthUtil.getPlatformType(context) != null
    }
}
