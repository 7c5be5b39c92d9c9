/*
 * Converts map POIs and POI-picker results into HitchRouteAddress. Each converter starts from a
 * default instance, so fields it doesn't set keep the constructor defaults.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.POISelectResult
import com.cytavel.vehiclemap.component.poi.VehiclePoi

fun VehiclePoi.toHitchRouteAddress(): HitchRouteAddress {
    val poi = HitchRouteAddress()
    poi.shortAddress = shortAddr
    poi.longAddress = longAddr
    // The coordinates are turned into strings by toString, so a value of 0.0 becomes "0.0" rather
    // than empty.
    poi.lat = lat.toString()
    poi.lon = lon.toString()
    poi.cityCode = cityCode
    poi.cityName = cityName
    poi.adCode = adCode
    poi.poiId = poiId
    poi.recommend = recommend
    // A non-numeric or null poiType gives addrType 0.
    poi.addrType = poiType?.toIntOrNull() ?: 0
    poi.poiType = poiType
    poi.originalShortAddr = originalShortAddr
    return poi
}

/**
 * 选址结果转成顺风车地址；经纬度原样保留字符串。
 */
fun HLPHPOIAddress.toHitchRouteAddress(): HitchRouteAddress {
    val address = HitchRouteAddress()
    address.shortAddress = shortAddr
    address.longAddress = longAddr
    address.lat = latitude
    address.lon = longitude
    address.cityCode = cityCode
    address.cityName = cityName
    address.adCode = adCode
    // adName and bizArea are non-null in HitchRouteAddress, so nulls become empty strings.
    address.adName = adName.orEmpty()
    address.poiId = poiId
    address.recommend = recommend
    address.addrType = addrType
    address.poiType = poiType
    address.bizArea = businessArea.orEmpty()
    return address
}

/** The address picked on a POI page; null when none was picked. */
fun POISelectResult.toHitchRouteAddress(): HitchRouteAddress? = poiAddress?.toHitchRouteAddress()
