/*
 * Supplies a do-nothing configuration. Every hook setter discards its argument and every hook
 * getter returns null, so callers must cope with missing reporting, click, location and routing
 * hooks.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.BaseOkHttpClient
import com.cytavel.ads.base.http.BaseRetrofit
import com.cytavel.ads.base.http.request.info.GeoInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class DefaultAdsConfig : BaseAdsConfig() {
    /**
     * Builds a fresh client on each call and never stores it in client.
     */
    override fun initOkHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        return BaseOkHttpClient.create(*interceptors)
    }

    /**
     * The getter runs on every access, so each read calls BaseRetrofit.create again.
     */
    override val retrofit: Retrofit
        get() = BaseRetrofit.create("https://api.adservice.example/api")

    override fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl) {
        //do nothing
    }

    override val adUbtReportImpl: HBAdUbtReportImpl?
        get() = null

    override fun setOnClickListener(listener: HBAdClickListener) {
    }

    override val clickListener: HBAdClickListener?
        get() = null

    override fun setLocationImpl(locationImpl: HBAdLocationImpl) {
    }

    override val gpsInfo: GeoInfo?
        get() = null

    override val adRouterHandler: IAdRouterHandler?
        get() = null
}
