package com.cytavel.userbundle.business.login.customization

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.user.service.services.login.model.LoginCustomizationResult
import org.json.JSONObject

/**
 * The customization that an entrance resolved for the login it opens: one for the full login page
 * and one for the login popup. Each login screen clears them when it closes.
 */
object LoginCustomizationResolver {

    @JvmStatic
    var loginCustomization: LoginCustomizationResult? = null
        private set

    @JvmStatic
    var popupCustomization: LoginCustomizationResult? = null
        private set

    /**
     * The customization configured for the params' entrance: the "Platform" module's
     * user_login_customization maps each entrance to its login mode (null leaves the mode to the
     * popup grey switch). An entrance it does not name, or an unreadable config, does not resolve.
     */
    @JvmStatic
    fun resolve(context: Context, params: LoginCustomizationParams): LoginCustomizationResult {
        val result = LoginCustomizationResult()
        val entrance = params.entrance
        if (entrance.isNullOrEmpty()) return result
        val config = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getString("user_login_customization", "")
        try {
            val modes = JSONObject(config ?: "")
            if (modes.has(entrance)) {
                result.loginMode = modes.opt(entrance) as? Int
                result.isSuccess = true
            }
        } catch (e: Exception) {
        }
        return result
    }

    /** The login page takes a resolved customization from its login params. */
    @JvmStatic
    fun resolve(result: LoginCustomizationResult) {
        if (result.isSuccess) {
            loginCustomization = result
        }
    }

    @JvmStatic
    fun setLoginCustomization(result: LoginCustomizationResult) {
        loginCustomization = result
    }

    @JvmStatic
    fun setPopupCustomization(result: LoginCustomizationResult) {
        popupCustomization = result
    }

    @JvmStatic
    fun clear() {
        loginCustomization = null
        popupCustomization = null
    }
}
