package com.cytavel.userbundle.business.login.utils

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * The login screens' grey switches, read from the config center's grey tweaks, and the login
 * method the "Platform" module config recommends. Every switch is off until the config turns it on.
 */
object UserLoginGreyUtils {

    enum class LoginRecommend {
        NOT_RECOMMEND, ALI_RECOMMEND, WECHAT_RECOMMEND
    }

    private fun isOn(key: String): Boolean =
        ConfigCenterManager.getInstance().getGreyTweaks().getBooleanTweak(key, false).getValue() == true

    /** "ali" or "wechat" under user_login_recommend; anything else recommends nothing. */
    @JvmStatic
    fun getLoginRecommend(context: Context?): LoginRecommend =
        when (ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("user_login_recommend", "")) {
            "ali" -> LoginRecommend.ALI_RECOMMEND
            "wechat" -> LoginRecommend.WECHAT_RECOMMEND
            else -> LoginRecommend.NOT_RECOMMEND
        }

    /** The swipe captcha before an SMS code is sent. */
    @JvmStatic
    fun isSwipeCaptchaEnabled(context: Context?): Boolean = isOn("user_login_swipe_captcha")

    /** The Geetest captcha before a voice code is sent. */
    @JvmStatic
    fun isGeeCaptchaEnabled(context: Context?): Boolean = isOn("user_login_gee_captcha")

    /** Login with the device's own credential. */
    @JvmStatic
    fun isDeviceLoginEnabled(context: Context?): Boolean = isOn("user_login_device")

    /** The login pop-up in place of the full login screen. */
    @JvmStatic
    fun isPopupLoginEnabled(context: Context?): Boolean = isOn("user_login_popup")
}
