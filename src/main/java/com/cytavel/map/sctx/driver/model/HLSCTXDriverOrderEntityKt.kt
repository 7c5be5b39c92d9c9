/*
 * Maps HLSCTXPosition to the AMap LatLng and LatLonPoint types, passing latitude first and both
 * values unchanged.
 */
@file:JvmName("HLSCTXDriverOrderEntityKt")

package com.cytavel.map.sctx.driver.model

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

fun HLSCTXPosition.toGDLatLng(): LatLng {
    return LatLng(this.lat, this.lng)
}

fun HLSCTXPosition.toGDLatLngPoint(): LatLonPoint {
    return LatLonPoint(this.lat, this.lng)
}
