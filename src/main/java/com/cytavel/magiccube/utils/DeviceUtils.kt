/*
 * Reads basic device facts from Android system settings, Build fields, the locale and the display
 * configuration, returning each as a plain string or int. Every method is stateless and reads
 * current values on each call.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import com.cytavel.publicbundle.utils.SystemUtils
import java.util.Locale

internal object DeviceUtils {

    fun getAndroidId(context: Context): String {
        // Settings.Secure.getString can return null; that case becomes an empty string so callers
        // get a non-null value.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getLocale(): String {
        // From Android N the first entry of the user's locale list is used; older versions fall
        // back to the JVM default locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }
        // Joins language and country with a hyphen, e.g. "en-US"; a locale without a country gives
        // a trailing hyphen such as "en-".
        return locale.language + "-" + locale.country
    }

    fun getImei3(context: Context): String {
        return SystemUtils.getImei(context)
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getDisplayRotation(context: Context): Int {
        val orientation = context.resources.configuration.orientation
        // Only portrait maps to 0; landscape and an undefined orientation both report 90.
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            0
        } else {
            90
        }
    }

    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getDensityDpi(context: Context): Int {
        return context.resources.displayMetrics.densityDpi
    }

}
