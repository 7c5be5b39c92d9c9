/*
 * Converts map SDK Poi objects into HelloNaviPoi models, one at a time or as a whole list, copying
 * latitude, longitude, name and id.
 */
package com.cytavel.map.navigator.utils

import com.amap.api.maps.model.Poi
import com.cytavel.map.navigator.model.HelloNaviPoi

fun List<Poi>.toHelloNaviPois() = map { it.toHelloNaviPoi() }

fun Poi.toHelloNaviPoi(): HelloNaviPoi {
    val poi = HelloNaviPoi()
    poi.lat = this.coordinate.latitude
    poi.lon = this.coordinate.longitude
    poi.poiName = this.name
    poi.poiId = this.poiId
    return poi
}
