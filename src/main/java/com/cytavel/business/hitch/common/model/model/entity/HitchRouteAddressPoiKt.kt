package com.cytavel.business.hitch.common.model.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.servicepoi.model.HLPHPOIAddress

/** The hitch address as the POI pages take it (the reverse of HLPHPOIAddress.toHitchRouteAddress). */
fun HitchRouteAddress.toHLPHPOIAddress(): HLPHPOIAddress = HLPHPOIAddress(
    adCode = adCode,
    adName = adName,
    cityCode = cityCode,
    cityName = cityName,
    shortAddr = shortAddress,
    longAddr = longAddress,
    longitude = lon,
    latitude = lat,
    poiId = poiId,
    poiType = poiType,
    businessArea = bizArea
).also {
    it.recommend = recommend
    it.addrType = addrType
}
