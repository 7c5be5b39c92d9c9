/*
 * Declares the ad module's pluggable hooks for event reporting, click handling, location and
 * routing, each set through a setter and read back through a property. setAdRouterHandler does
 * nothing by default, so implementers may leave routing out.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.request.info.GeoInfo

interface AdsConfig {


    fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl)

    fun setOnClickListener(listener: HBAdClickListener)

    fun setLocationImpl(locationImpl: HBAdLocationImpl)

    val adUbtReportImpl: HBAdUbtReportImpl?

    val clickListener: HBAdClickListener?

    val gpsInfo: GeoInfo?

    fun setAdRouterHandler(handler: IAdRouterHandler) {}

    val adRouterHandler: IAdRouterHandler?
}
