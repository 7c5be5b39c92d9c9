/*
 * Returns the distance in metres for one degree of longitude at latitude 31; it shrinks farther
 * from the equator.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

private object UnitLngDistance : () -> Float {
    override fun invoke(): Float {
        return AMapUtils.calculateLineDistance(LatLng(31.0, 110.0), LatLng(31.0, 111.0))
    }
}
