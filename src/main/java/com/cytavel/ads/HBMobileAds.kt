package com.cytavel.ads

import android.app.Application
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.utils.AdsUtil

/** The ads SDK's entry: the app hands it its application, its name and the ads config (its Retrofit, handlers) once at start. */
object HBMobileAds {

    @JvmStatic
    fun initialize(application: Application, appName: String, config: BaseAdsConfig) {
        AdsUtil.init(application, config)
    }
}
