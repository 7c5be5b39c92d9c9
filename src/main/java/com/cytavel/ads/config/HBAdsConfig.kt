/*
 * Holds the hooks a host app registers and hands them back through the AdsConfig getters, with
 * Retrofit injected by the constructor. The OkHttp client is created lazily and kept in the
 * inherited client field, which getOKClient and initOkHttpClient share. Location is copied into a
 * new GeoInfo on each read.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.BaseOkHttpClient
import com.cytavel.ads.base.http.request.info.GeoInfo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class HBAdsConfig(override val retrofit: Retrofit) :
    BaseAdsConfig() {

    private var routerHandler: IAdRouterHandler? = null
    private var listener: HBAdClickListener? = null
    private var hbAdLocationImpl: HBAdLocationImpl? = null
    private var hbAdUbtReport: HBAdUbtReportImpl? = null

    /**
     * Whichever of this and initOkHttpClient runs first decides the client. If this runs first,
     * interceptors later passed to initOkHttpClient are ignored.
     */
    fun getOKClient(): OkHttpClient {
        if (client == null) {
            client = BaseOkHttpClient.create()
        }

        return client!!
    }

    /**
     * Interceptors take effect only when no client exists yet. An existing client, including one
     * assigned directly to client, is returned unchanged.
     */
    override fun initOkHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        if (client == null) {
            client = BaseOkHttpClient.create(*interceptors)
        }

        return client!!
    }

    override fun setAdRouterHandler(handler: IAdRouterHandler) {
        this.routerHandler = handler
    }

    override fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl) {
        this.hbAdUbtReport = ubtReportImpl
    }


    override val adUbtReportImpl: HBAdUbtReportImpl?
        get() = hbAdUbtReport

    override val adRouterHandler: IAdRouterHandler?
        get() = routerHandler


    override fun setOnClickListener(listener: HBAdClickListener) {
        this.listener = listener
    }

    override val clickListener: HBAdClickListener?
        get() = listener

    override fun setLocationImpl(locationImpl: HBAdLocationImpl) {
        this.hbAdLocationImpl = locationImpl
    }

    /**
     * Never null here, unlike the interface type. With no location hook registered, ad and city
     * stay null and the coordinates fall back to lat 0.0 and lon 0.0.
     */
    override val gpsInfo: GeoInfo
        get() {
            val gpsInfo = GeoInfo()
            gpsInfo.ad = hbAdLocationImpl?.adCode
            gpsInfo.city = hbAdLocationImpl?.cityCode
            gpsInfo.lat = hbAdLocationImpl?.lat ?: 0.0
            gpsInfo.lon = hbAdLocationImpl?.lng ?: 0.0
            return gpsInfo
        }


}
