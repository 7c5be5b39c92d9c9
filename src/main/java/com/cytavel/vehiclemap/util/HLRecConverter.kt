/*
 * Maps point-of-interest and recommendation-config data field by field between the vehicle map's
 * own types and the recommend module's types. toRecommendPoi and toVehiclePoi copy the same
 * fourteen fields in opposite directions, so a field added to one must be added to both to survive
 * a round trip.
 */
package com.cytavel.vehiclemap.util

import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.recommend.VehicleRecommendConfig
import com.cytavel.vehiclemap.component.poi.VehiclePoi

object HLRecConverter {
    fun toRecommendPoi(poi: VehiclePoi): RecommendPoi {
        // Both the map coordinates and the lat/lon pair are copied unchanged; no coordinate
        // conversion happens here.
        return RecommendPoi(
            mapLat = poi.mapLat,
            mapLon = poi.mapLon,
            lon = poi.lon,
            lat = poi.lat,
            longAddr = poi.longAddr,
            shortAddr = poi.shortAddr,
            cityCode = poi.cityCode,
            cityName = poi.cityName,
            adCode = poi.adCode,
            adName = poi.adName,
            poiId = poi.poiId,
            poiType = poi.poiType,
            recommend = poi.recommend,
            originalShortAddr = poi.originalShortAddr,
        )
    }

    /**
     * Arguments are positional, so autoAttachEnable and autoAttach must stay in the order the
     * VehicleRecommendConfig constructor declares.
     */
    fun toRecommendConfig(config: com.cytavel.vehiclemap.component.poi.VehicleRecommendConfig): VehicleRecommendConfig {
        return VehicleRecommendConfig(
            config.autoAttachEnable,
            config.autoAttach,
        )
    }

    /**
     * Takes the IRecommendPoi interface, so any implementation can be converted back, not only
     * RecommendPoi.
     */
    fun toVehiclePoi(poi: IRecommendPoi): VehiclePoi {
        return VehiclePoi(
            mapLat = poi.mapLat,
            mapLon = poi.mapLon,
            lon = poi.lon,
            lat = poi.lat,
            longAddr = poi.longAddr,
            shortAddr = poi.shortAddr,
            cityCode = poi.cityCode,
            cityName = poi.cityName,
            adCode = poi.adCode,
            adName = poi.adName,
            poiId = poi.poiId,
            poiType = poi.poiType,
            recommend = poi.recommend,
            originalShortAddr = poi.originalShortAddr,
        )
    }
}
