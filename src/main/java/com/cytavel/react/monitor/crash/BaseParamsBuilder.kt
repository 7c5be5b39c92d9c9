/*
 * Builds the common fields attached to JS exception reports: language, screen size, OS, device,
 * network, SSID, WAN IP, carrier, location and user GUID. These are merged with the exception's
 * app version, log time and page URL. Every value is read again on each call, with nothing cached.
 * buildParams does the same with a default-constructed JSExceptionData. getNetworkTypeName maps
 * the utility library's network enum to short labels and is also used by the exception handler.
 */
package com.cytavel.react.monitor.crash

import android.annotation.SuppressLint
import android.os.Build
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.utils.DeviceInfoUtil
import com.cytavel.hiubt.utils.WANIPHelper
import com.cytavel.mapbundle.LocationManager

class BaseParamsBuilder {
    companion object {
        /**
         * 构建异常上报的公共参数
         */
        @SuppressLint("MissingPermission")
        fun buildBaseParams(exceptionInfo: JSExceptionData): BaseParams {
            val networkTypeName = getNetworkTypeName()
            // The fallback argument is evaluated before the call, so SSIDProvider.getSsid() runs
            // even when an "ssid" param is already set.
            val ssid = NativeErrorReporterModule.getParam("ssid", SSIDProvider.getSsid())
            // The literal is used only when no "logVersion" param is set.
            val logVersion = NativeErrorReporterModule.getParam("logVersion", "1.0.0-beta.99")
            // Nullable location, IP and user values become "" instead of null.
            return BaseParams(
                language = LanguageUtils.getSystemLanguage().language,   // 系统语言
                screenHeight = ScreenUtils.getScreenHeight().toString(),
                screenWidth = ScreenUtils.getScreenWidth().toString(),
                userAgent = "Android ${Build.VERSION.RELEASE}", // 系统名+版本号
                appVersion = exceptionInfo.appVersion,
                os = "Android",       // 操作系统
                osVersion = Build.VERSION.RELEASE,  // 系统版本号
                logVersion = logVersion,
                deviceModel = Build.MODEL,            // 手机型号
                manufacturer = Build.BRAND,           // 手机品牌
                ssid = ssid,
                network = networkTypeName,     // 所用网络
                WANIP = WANIPHelper.getWanIp() ?: "",             // APP所用IP
                ipCity = LocationManager.getInstance().curCity ?: "",         // 当前所在城市
                carrier = DeviceInfoUtil.getCarrier(Utils.getApp()),    // 运营商，如中国移动
                deltaTime = exceptionInfo.logTime,
                appName = "HRN",
                userGuid = DBAccessor.getInstance().getUserDBAccessor()?.getUserGuid() ?: "",                   // 账号id，如用户id
                longitude = LocationManager.getInstance().curLatLng.longitude.toString(),
                latitude = LocationManager.getInstance().curLatLng.latitude.toString(),
                cityCode = LocationManager.getInstance().curCityCode ?: "",                     // 当前所在城市cityCode
                adCode = LocationManager.getInstance().curAdCode ?: "",
                cityName = LocationManager.getInstance().curCity ?: "",
                url = exceptionInfo.pageUrl,
                platform = "Android"
            )
        }

        /**
         * The common params without an exception's page and bundle.
         */
        fun buildParams(): BaseParams = buildBaseParams(JSExceptionData())

        /**
         * 获取网络类型名称
         */
        @SuppressLint("MissingPermission")
        fun getNetworkTypeName(): String {
            // The `when` expression covers every enum constant, so no else branch is needed. For
            // example, NETWORK_NO yields "NONE" and NETWORK_WIFI yields "WIFI".
            return when (NetworkUtils.getNetworkType()) {
                NetworkUtils.NetworkType.NETWORK_ETHERNET -> "ETHERNET"
                NetworkUtils.NetworkType.NETWORK_WIFI -> "WIFI"
                NetworkUtils.NetworkType.NETWORK_5G -> "5G"
                NetworkUtils.NetworkType.NETWORK_4G -> "4G"
                NetworkUtils.NetworkType.NETWORK_3G -> "3G"
                NetworkUtils.NetworkType.NETWORK_2G -> "2G"
                NetworkUtils.NetworkType.NETWORK_UNKNOWN -> "UNKNOWN"
                NetworkUtils.NetworkType.NETWORK_NO -> "NONE"
            }
        }
    }
}
