/*
 * Static helpers that read device, display and locale facts from Build and Context resources, and
 * that read identifiers through PrivacyMeta.
 */
package com.cytavel.homepage.attrbution

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import com.cytavel.deviceinfo.PrivacyMeta
import java.util.Locale

object DeviceUtils {

    /**
     * 获取屏幕dpi
     */
    fun getScreenDensityDpi(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return metrics.densityDpi
    }

    /**
     * 获取当前系统版本
     */
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取屏幕转向
     */
    fun getDisplayRotation(context: Context): Int {
        val manager = context.resources.configuration
        // Any orientation other than portrait, including undefined, reports 90.
        return if (manager.orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 90
    }

    /**
     * 获取设备型号
     */
    fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * 获取设备制造商
     */
    fun getDeviceManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * 获取IMEI
     */
    fun getImei2(context: Context): String {
        return PrivacyMeta.getImei(context)
    }


    /**
     * 获取区域
     */
    fun getLocaleTag(): String {
        // From API 24 the first entry of the default LocaleList is used, and before that
        // Locale.getDefault(). For example, English in the US gives "en-US", and a locale with no
        // country gives "en-".
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
        return locale.language + "-" + locale.country
    }

    /**
     * Reads from the same PrivacyMeta source as getImei2.
     */
    fun getImeiForUpload(context: Context): String {
        return PrivacyMeta.getImei(context)
    }

    fun getAndroidId2(context: Context): String {
        return PrivacyMeta.getAndroidId(context)
    }
}
