package com.cytavel.poi.business.model

import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * A saved common address as the POI address that the search pages hand back; lon/lat become
 * longitude/latitude.
 */
fun HLPHPOICommonAddress.toPoiAddress(): HLPHPOIAddress =
    HLPHPOIAddress(
        adCode = adCode,
        cityCode = cityCode,
        cityName = cityName,
        shortAddr = shortAddr,
        longAddr = longAddr,
        longitude = lon,
        latitude = lat,
        poiId = poiId
    )

/**
 * A picked POI address in the shape the common-address store keeps.
 */
fun HLPHPOIAddress.toCommonAddress(): HLPHPOICommonAddress =
    HLPHPOICommonAddress().also {
        it.adCode = adCode
        it.cityCode = cityCode
        it.cityName = cityName
        it.shortAddr = shortAddr
        it.longAddr = longAddr
        it.lon = longitude
        it.lat = latitude
        it.poiId = poiId
    }
