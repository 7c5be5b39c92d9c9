/*
 * Base request model carrying action, position and city/ad codes; cityCode and adCode are filled
 * by calling helper functions at construction time, and init fills lat and lon from
 * LocationManager's current position.
 */
package com.cytavel.poi.data.business

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

/**
 * description ： 基础出行通用api 结构
 */
open class HLPHPOIApiModel : BaseApiModel() {
    var action: String? = null
    var lat: String? = null
    var lon: String? = null
    var cityCode: String = com.cytavel.vehicleplatform.utils.getCityCode()
    var adCode: String = com.cytavel.vehicleplatform.utils.getAdCode()

    init {
        // Only positive values are copied, so a zero or negative coordinate leaves lat or lon
        // null; for example, latitude -33.9 or 0.0 is never sent.
        if (LocationManager.getInstance().latLng.latitude > 0) {
            lat = LocationManager.getInstance().latLng.latitude.toString()
        }
        if (LocationManager.getInstance().latLng.longitude > 0) {
            lon = LocationManager.getInstance().latLng.longitude.toString()
        }
    }

}
