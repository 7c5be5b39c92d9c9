package com.cytavel.deviceinfo

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager
import com.cytavel.bundlelibrary.util.AppUtils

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

    /**
     * The Wi-Fi MAC address the system hands out, read only once privacy is agreed; the system's
     * hidden placeholder "02:00:00:00:00:00" when it keeps the real one back or gives none.
     */
    @JvmStatic
    fun getMac(context: Context?): String {
        if (context == null || !isPrivacyAgreed(context)) return "02:00:00:00:00:00"
        return try {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifi?.connectionInfo?.macAddress ?: "02:00:00:00:00:00"
        } catch (e: SecurityException) {
            "02:00:00:00:00:00"
        }
    }

    /** The device's Android id once the user has agreed to the privacy terms, else "". */
    @JvmStatic
    fun getAndroidId(context: Context): String =
        if (!isPrivacyAgreed(context)) "" else
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The device's IMEI once the user has agreed to the privacy terms, else "". The system refuses it
     * to apps without the phone permission (and to all apps from Android 10), which also gives "".
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImei(context: Context): String {
        if (!isPrivacyAgreed(context)) return ""
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.imei ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }

    /** The package of the store that installed the app, or "" when it was installed otherwise. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getInstallSource(context: Context): String = try {
        context.packageManager.getInstallerPackageName(context.packageName) ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The channel the app was built for (its manifest meta-data), or "". */
    @JvmStatic
    fun getChannelNo(context: Context): String = AppUtils.getChannel(context) ?: ""

    @JvmStatic
    fun getVersionName(context: Context): String = AppUtils.getVersionName(context)
}
