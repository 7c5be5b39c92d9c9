/*
 * Converts HLBaseLatLng into an AMap LatLng or LatLonPoint, keeping lat and lng and dropping
 * poiId.
 */
@file:JvmName("HLBaseLatLngKt")

package com.cytavel.map.sctx.model.position

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

fun HLBaseLatLng.toGDLatLng(): LatLng {
    return LatLng(lat,lng)
}

fun HLBaseLatLng.toGDLatLngPoint(): LatLonPoint {
    return LatLonPoint(lat,lng)
}
