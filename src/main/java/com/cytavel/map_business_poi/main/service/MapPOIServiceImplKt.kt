/*
 * Maps a service-layer POIEntity onto the map component's VehiclePoi by passing the same thirteen
 * fields by name. MapPOIServiceImpl calls it before forwarding showPoi and moveTo.
 */
package com.cytavel.map_business_poi.main.service

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.vehiclemap.component.poi.VehiclePoi

fun POIEntity.toVehiclePoi(): VehiclePoi {
    return VehiclePoi(
        mapLat = mapLat,
        mapLon = mapLon,
        lon = lon,
        lat = lat,
        longAddr = longAddr,
        shortAddr = shortAddr,
        cityCode = cityCode,
        cityName = cityName,
        adCode = adCode,
        adName = adName,
        poiId = poiId,
        poiType = poiType,
        recommend = recommend,
    )
}
