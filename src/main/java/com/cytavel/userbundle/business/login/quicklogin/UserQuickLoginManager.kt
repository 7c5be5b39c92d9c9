package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.login.quicklogin.presenter.IUpdateSecurityPhoneComplete

/**
 * The carrier one-tap (quick) login: a switch that the dynamic config sets, and whether this
 * device can use it, which needs the switch on and a carrier platform that the auth SDK knows.
 */
object UserQuickLoginManager {

    private const val SP_NAME = "sp_user_login_quick_login"
    private const val KEY_ENABLE = "user_login_quick_login_enable"
    private const val KEY_PHONE = "user_login_quick_login_phone"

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

    /**
     * Asks the carrier platform of this SIM for the masked number (138****8000) and stores it for
     * the one-tap login screen; without a platform for the SIM the fetch fails at once.
     */
    @JvmStatic
    fun prefetchPhoneNumber(context: Context?, callback: IUpdateSecurityPhoneComplete?) {
        val ctx = context ?: return
        val platform = MobTechAuthUtil.getQuickLoginPlatformSdkType(ctx)?.let { HelloThirdPartyAuth.getTargetPlatform<QuickLoginPlatform>(it) }
        if (platform == null) {
            callback?.onFailure(null, "no quick login platform for this SIM")
            return
        }
        platform.getPhoneInfo(object : AuthListener<String> {
            override fun onSuccess(data: String?) {
                if (data.isNullOrEmpty()) {
                    callback?.onFailure(null, "empty phone")
                } else {
                    SPHandle.getInstance(ctx, SP_NAME).putString(KEY_PHONE, data)
                    callback?.onSuccess()
                }
            }

            override fun onFailed(code: String, errMsg: String) {
                callback?.onFailure(code, errMsg)
            }
        })
    }
}
