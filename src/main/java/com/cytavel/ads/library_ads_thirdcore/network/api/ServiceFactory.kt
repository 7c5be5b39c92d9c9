package com.cytavel.ads.library_ads_thirdcore.network.api

import com.cytavel.ads.utils.AdsUtil

object ServiceFactory {

    /** The review service on the ads config's Retrofit; null while the ads are not set up. */
    val thirdCoreApiService: ThirdCoreApiService?
        get() = runCatching { AdsUtil.adsConfig.retrofit.create(ThirdCoreApiService::class.java) }.getOrNull()
}
