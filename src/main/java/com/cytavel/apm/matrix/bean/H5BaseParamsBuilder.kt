/*
 * Builds the HRNErrorBaseParams for an H5 exception report. Most values come from the
 * HRNException. When one of those is null or empty, the value is read from the device, the app,
 * the InfoProvider or utility helpers instead. A few fields fall back to an empty string. Location
 * fields are blanked while HiUBT privacy mode is on.
 */
package com.cytavel.apm.matrix.bean

import android.app.Application
import android.os.Build
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.apm.matrix.crash.HRNException
import com.cytavel.apm.matrix.provide.InfoProvider
import com.cytavel.apm.matrix.util.APMFunction
import com.cytavel.apm.matrix.util.NetworkUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.utils.WANIPHelper
import com.cytavel.networking.utils.UserAgentUtils

class H5BaseParamsBuilder {

    companion object {

        const val OS_ANDROID = "Android"

        /**
         * Maps a raw network type case-insensitively: "WiFi" gives "WIFI", "mobile" and "unknown"
         * both give "UNKNOWN", "disconnect" gives "NONE", and anything else, such as "4g", is
         * upper-cased to "4G".
         */
        private fun normalizeNetwork(raw: String): String {
            return when (raw.lowercase()) {
                "wifi" -> "WIFI"
                "mobile", "unknown" -> "UNKNOWN"
                "disconnect" -> "NONE"
                else -> raw.uppercase()
            }
        }

        @JvmStatic
        fun build(
            provider: InfoProvider,
            app: Application,
            exception: HRNException,
        ): HRNErrorBaseParams {
            return HRNErrorBaseParams(
                topic = "HRN",
                lang = LanguageUtils.getSystemLanguage().language,
                originalCity = exception.ipCity ?: "",
                ssId = exception.ssid ?: "",
                deltaTime = exception.deltaTime ?: "",
                appName = exception.appName?.takeIf { it.isNotEmpty() } ?: exception.bundleName,
                appVersion = exception.appVersion?.takeIf { it.isNotEmpty() } ?: exception.bundleVersion,
                logVersion = exception.logVersion?.takeIf { it.isNotEmpty() } ?: "1.0.0-beta.99",
                exceptionSource = "onlineH5",
                deviceModel = Build.MODEL,
                userAgent = UserAgentUtils.getUserAgent(app),
                userId = provider.userId().orEmpty(),
                userNewId = provider.userNewId(),
                screenWidth = ScreenUtils.getScreenWidth().toString(),
                screenHeight = ScreenUtils.getScreenHeight().toString(),
                brand = Build.BRAND,
                network = exception.network?.takeIf { it.isNotEmpty() }
                    ?: APMFunction.getNetworkType(app).let { normalizeNetwork(it) },
                wanIp = exception.wanIp?.takeIf { it.isNotEmpty() } ?: WANIPHelper.getWanIp() ?: "",
                cityCode = if (HiUBT.getInstance().isPrivacyMode()) "" else provider.cityCode(),
                cityName = if (HiUBT.getInstance().isPrivacyMode()) "" else provider.cityName(),
                adCode = if (HiUBT.getInstance().isPrivacyMode()) "" else provider.adCode(),
                latitude = if (HiUBT.getInstance().isPrivacyMode()) "" else provider.latitude().toString(),
                longitude = if (HiUBT.getInstance().isPrivacyMode()) "" else provider.longtitude().toString(),
                os = OS_ANDROID,
                osVersion = Build.VERSION.RELEASE,
                carrier = exception.carrier?.takeIf { it.isNotEmpty() } ?: NetworkUtil.getProvidersName(app),
                clientName = exception.clientName?.takeIf { it.isNotEmpty() } ?: APMFunction.getApplicationName(app),
                clientVersion = exception.clientVersion?.takeIf { it.isNotEmpty() } ?: APMFunction.getAppVersion(app),
                hrnClientName = exception.clientName ?: "",
                hrnClientVersion = exception.clientVersion ?: "",
                bundleName = exception.bundleName,
                bundleVersion = exception.bundleVersion,
                hrnVersion = exception.hrnVersion ?: "",
                appId = exception.appId ?: "",
                url = exception.url ?: "",
                osName = "$OS_ANDROID ${Build.VERSION.RELEASE}",
            )
        }
    }
}
