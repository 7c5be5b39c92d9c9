package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.ads.utils.AdsUtil
import retrofit2.Retrofit

/** The ad service on the ads config's Retrofit (the app's gateway once HBMobileAds is initialized). */
internal fun createApiService(): ApiService = AdsUtil.adsConfig.retrofit.create(ApiService::class.java)

/** The downloads go straight to each material's url, on the ads config's plain client. */
internal fun createDownloadService(): ApiService = Retrofit.Builder()
    .baseUrl(AdsUtil.adsConfig.retrofit.baseUrl())
    .client(AdsUtil.adsConfig.initOkHttpClient())
    .build()
    .create(ApiService::class.java)
