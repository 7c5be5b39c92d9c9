package com.cytavel.userbundle.business.login.customization

import com.cytavel.user.service.services.login.model.LoginCustomizationResult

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
