/*
 * Converts between the map component's VehiclePoi, the service layer's POIEntity and the
 * recommendation IRecommendPoi. Each internal extension delegates to a private builder that passes
 * the same thirteen fields by name. A field added to these models must therefore be added to both
 * builders, and to POIEntity.toVehiclePoi in the service package, or it is dropped during
 * conversion.
 */
package com.cytavel.map_business_poi.main

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.vehiclemap.component.poi.VehiclePoi

internal fun VehiclePoi.toPOIEntity(): POIEntity = vehiclePoiToEntity()

internal fun IRecommendPoi.toVehiclePoi(): VehiclePoi = recommendToVehiclePoi()

private fun VehiclePoi.vehiclePoiToEntity(): POIEntity {
    return POIEntity(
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

private fun IRecommendPoi.recommendToVehiclePoi(): VehiclePoi {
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
