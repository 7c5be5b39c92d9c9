/*
 * Adds the device's current latitude and longitude and the current city and ad codes to each React
 * Native request parameter map for the "hitch" business. The router gets this singleton through
 * provider().
 */
package com.cytavel.rn

import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.mapbundle.LocationManager
import com.cytavel.rn.middle.common.net.RNNetRequestInterceptor
import com.sankuai.waimai.router.annotation.RouterProvider

object PHRNNetRequestInterceptor : RNNetRequestInterceptor {

    @RouterProvider
    @JvmStatic
    fun provider() = this

    /**
     * Works on a mutable copy, so the caller's map stays unchanged, and any existing lat, lon,
     * cityCode or adCode entries are overwritten.
     */
    override fun doPreRequest(request: Map<String, Any?>): Map<String, Any?>? = request.toMutableMap().apply {
        put("lat", LocationManager.getInstance().latLng.latitude.toString())
        put("lon", LocationManager.getInstance().latLng.longitude.toString())
        put("cityCode", getCurrentCityCode())
        put("adCode", getCurrentAdCode())
    }

    override fun getBizName() = "hitch"
}
