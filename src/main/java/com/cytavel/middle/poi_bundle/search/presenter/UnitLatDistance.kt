/*
 * Returns the straight-line distance in metres for one degree of latitude, along longitude 110.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

private object UnitLatDistance : () -> Float {
    override fun invoke(): Float {
        return AMapUtils.calculateLineDistance(LatLng(30.0, 110.0), LatLng(31.0, 110.0))
    }
}
