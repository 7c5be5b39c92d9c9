package com.cytavel.ads

import android.app.Application
import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.ads.base.http.request.info.DeviceInfo
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DeviceUtils

/** The ads SDK's entry: the app hands it its application, its name and the ads config (its Retrofit, handlers) once at start. */
object HBMobileAds {

    /** Set once the splash ad of this start has shown; with [isMutual], the home insert ad then stays away. */
    @Volatile
    @JvmStatic
    var hasShownMutual = false

    /** Whether the splash ad and the home insert ad exclude each other in this start. */
    @Volatile
    @JvmStatic
    var mutual = false

    @JvmStatic
    fun isMutual(): Boolean = mutual

    @JvmStatic
    fun initialize(application: Application, appName: String, config: BaseAdsConfig) {
        AdsUtil.init(application, config)
    }

    /** Tears the SDK down when the app quits: drops the main-thread work still queued for ads. */
    @JvmStatic
    fun ondestroy() {
        AdsUtil.removeUiCallbacks()
    }

    /** The app as ad requests describe it (version, package, system code); needs initialize first. */
    @JvmStatic
    fun getAppInfo(): AppInfo = AppUtils.getAppInfo(AdsUtil.app)

    /** The device as ad requests describe it; needs initialize first. */
    @JvmStatic
    fun getDeviceInfo(): DeviceInfo = DeviceUtils.getDeviceInfo(AdsUtil.app)
}
