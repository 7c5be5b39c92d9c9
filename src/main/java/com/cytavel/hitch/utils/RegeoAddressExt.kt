package com.cytavel.hitch.utils

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.map.model.regeo.HLReGeoAddress

/**
 * The addrType of an address picked by reverse geocoding: a snapped recommended spot, a POI when
 * the geocoder found any nearby, else a plain address; unknown without a result.
 */
fun HLReGeoAddress?.classifyRegeoAddress(isRecommend: Boolean): Int = when {
    isRecommend -> HitchRouteAddress.ADDRESS_TYPE_RECOMMEND
    this == null -> HitchRouteAddress.ADDRESS_TYPE_UNKNOWN
    pois.isNotEmpty() -> HitchRouteAddress.ADDRESS_TYPE_POI
    else -> HitchRouteAddress.ADDRESS_TYPE_ADDRESS
}

@JvmName("classifyRegeoAddressOf")
fun classifyRegeoAddress(address: HLReGeoAddress?, isRecommend: Boolean): Int = address.classifyRegeoAddress(isRecommend)
