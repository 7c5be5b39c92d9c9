package com.cytavel.deviceinfo

import android.app.ActivityManager
import android.content.Context

/**
 * The one place through which the app reads what privacy rules watch: the user's privacy consent, as the app's privacy dialog stores it ("sp_hello_bike_app" /
 * "sp_is_user_agree_privacy", the flag the HTTP layer reads too). Collection of location and device
 * data waits on it.
 */
object PrivacyMeta {
    private const val SP_NAME = "sp_hello_bike_app"
    private const val KEY_AGREED = "sp_is_user_agree_privacy"

    @JvmStatic
    fun isPrivacyAgreed(context: Context?): Boolean =
        context?.applicationContext?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            ?.getBoolean(KEY_AGREED, false) ?: false

    @JvmStatic
    fun isPrivacyAgree(context: Context?): Boolean = isPrivacyAgreed(context)

    @JvmStatic
    fun hasAgreedPrivacy(context: Context?): Boolean = isPrivacyAgreed(context)

    @JvmStatic
    fun isAgreed(context: Context?): Boolean = isPrivacyAgreed(context)

    /** This app's running processes, or null when the system gives none. */
    @JvmStatic
    fun getRunningAppProcesses(context: Context): List<ActivityManager.RunningAppProcessInfo>? =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.runningAppProcesses

    /** The Wi-Fi interface's MAC address as aa:bb:..., or "" when the system gives none. */
    @JvmStatic
    fun getMacAddress(context: Context): String = try {
        java.net.NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { it.name.equals("wlan0", true) }?.hardwareAddress
            ?.joinToString(":") { String.format("%02x", it) } ?: ""
    } catch (e: Exception) {
        ""
    }
}
