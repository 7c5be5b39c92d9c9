/*
 * Base request model whose location fields default to LocationManager's current position, stored
 * as strings, together with the current city and ad codes, all read once when each instance is
 * created.
 */
package com.cytavel.hlph.map.model.base

import com.cytavel.hlph.map.util.currentAdCode
import com.cytavel.hlph.map.util.currentCityCode
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class HLPHMapApiModel : BaseApiModel() {
    /**
     * 纬度
     */
    open var lat: String = LocationManager.getInstance().curLatLng.latitude.toString()

    /**
     * 经度
     */
    open var lon: String = LocationManager.getInstance().curLatLng.longitude.toString()

    open var cityCode: String = currentCityCode()

    open var adCode: String = currentAdCode()
}
