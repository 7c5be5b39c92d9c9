/*
 * Reads build, locale, display and identifier values from the platform and from a device-info
 * library, and packs them into a DeviceInfo. getDeviceInfo calls each getter in turn. The IMEI and
 * the Android ID are also stored as SHA-1 and MD5 hex strings, so those hash fields depend on the
 * identifier being filled in first.
 */
package com.cytavel.ads.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.LocaleList
import android.view.WindowManager
import com.blankj.utilcode.util.EncryptUtils
import com.cytavel.ads.base.http.request.info.DeviceInfo
import com.cytavel.ads.base.http.request.info.Screen
import com.cytavel.deviceinfo.DeviceMeta
import com.cytavel.deviceinfo.PrivacyMeta
import java.util.Locale

object DeviceUtils {

    /**
     * 获取手机Android版本
     *
     * @return 如4.0
     */
    fun getSDKVersionName(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 平台厂商
     */
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getModel(): String {
        return Build.MODEL
    }
    fun getAndroidID(context: Context): String{
        return PrivacyMeta.getAndroidId(context)
    }
    fun getImei(context: Context): String {
        return PrivacyMeta.getImei(context)
    }

    /**
     * 获取屏幕的真实分辨率（单位为px）
     * Point(x, y)  x代表屏幕的宽(单位为px)   y代表屏幕的高(单位为px)
     */
    fun getScreen(context: Context): Screen {
        // getRealSize gives the full display size, including areas covered by system bars, so a
        // phone in portrait may report 1080 x 2340 rather than the smaller app window.
        val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        mWindowManager.defaultDisplay.getRealSize(point)
        val screen = Screen()
        screen.width = point.x
        screen.height = point.y
        return screen
    }
    fun getScreenDensityDpi(context: Context): Int {
        return context.resources.displayMetrics.densityDpi
    }
    fun getSysLanguage(): String {
        val locale: Locale
        // LocaleList exists from API 24 (N), and index 0 is the user's top preferred locale; older
        // versions fall back to the single default locale.
        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
        val language = locale.language
        val country = locale.country
        // Example: English (United States) gives "en-US"; a locale with no country gives "en-".
        return "$language-$country"
    }
    fun getScreenRotation(context: Context): Int {
        val orientation = context.resources.configuration.orientation
        // Portrait maps to 0, and every other value, including landscape and undefined, maps to
        // 90.
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 90
    }

    fun getDeviceInfo(context: Context): DeviceInfo {
        val deviceInfo = DeviceInfo()
        deviceInfo.ua = DeviceMeta.getInstance(context).userAgent
        deviceInfo.os_v = getSDKVersionName()
        // Both fields get the same release string.
        deviceInfo.osv = getSDKVersionName()
        deviceInfo.deviceModel = getModel()
        deviceInfo.make =getManufacturer()
        deviceInfo.language = getSysLanguage()
        deviceInfo.screen = getScreen(context)
        deviceInfo.dpi = getScreenDensityDpi(context)
        deviceInfo.orientation = getScreenRotation(context)
        deviceInfo.imei = getImei(context)
        // The hashes are taken from the value just stored, so they follow whatever PrivacyMeta
        // returned for the IMEI.
        deviceInfo.didsha1 = EncryptUtils.encryptSHA1ToString(deviceInfo.imei)
        deviceInfo.didmd5 = EncryptUtils.encryptMD5ToString(deviceInfo.imei)
        deviceInfo.dpid = getAndroidID(context)
        // Hashed the same way as the IMEI, from the Android ID stored on the line above.
        deviceInfo.dpidsha1 = EncryptUtils.encryptSHA1ToString(deviceInfo.dpid)
        deviceInfo.dpidmd5 = EncryptUtils.encryptMD5ToString(deviceInfo.dpid)
        return deviceInfo
    }
}
