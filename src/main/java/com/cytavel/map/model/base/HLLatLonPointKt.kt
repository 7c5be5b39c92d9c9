/*
 * Converts HLLatLonPoint into the AMap LatLng and LatLonPoint types, passing latitude first and
 * longitude second to each constructor.
 */
@file:JvmName("HLLatLonPointKt")

package com.cytavel.map.model.base

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * HLLatLonPoint转LatLng
 */
internal fun HLLatLonPoint.toGDLatLng(): LatLng {
    return LatLng(this.lat, this.lng)
}

/**
 * HLLatLonPoint转LatLonPoint
 */
internal fun HLLatLonPoint.toGDLatLngPoint(): LatLonPoint {
    return LatLonPoint(this.lat, this.lng)
}
