/*
 * Serializable point of interest that converts to an AMap Poi from its name, a LatLng and its id.
 */
package com.cytavel.map.navigator.model

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi

import java.io.Serializable

class HelloNaviPoi(
        var lat: Double = 0.0,
        var lon: Double = 0.0,
        var poiName: String = "",
        var poiId: String = ""
) : Serializable {
    fun toAmapPoi(): Poi {
        return Poi(poiName, LatLng(lat, lon), poiId)
    }
}
