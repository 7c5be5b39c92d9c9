package com.cytavel.poi.map.legacy

import androidx.fragment.app.Fragment
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.poi.map.MapSelectMapFragment
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * The old IMapPOIService calls, kept for map select pages written against it, forwarded to the
 * map select map.
 */
class MapPOIServiceLegacyImpl(private val mapFragment: MapSelectMapFragment) : IMapPOIService {

    override fun getFragment(): Fragment = mapFragment

    override fun moveToLatLon(lat: Double, lon: Double) {
        mapFragment.getVehicleMap().moveTo(VehicleLatLng(lat, lon))
    }

    override fun showPoi(poi: POIEntity) {
        mapFragment.moveToLocation(false, poi)
    }

    override fun moveTo(poi: POIEntity, animate: Boolean) {
        mapFragment.moveToLocation(false, poi)
    }

    /**
     * A recommend point without a short address counts as a failed load (onDismiss2).
     */
    override fun setMapListener(callback: POIMapListener) {
        mapFragment.doOnMapReady {
            callback.onMapReady()
            mapFragment.getRecommendPoiLiveData().observe(mapFragment) { poi ->
                if (poi?.shortAddr != null) {
                    callback.onPoiSelected(toPoiEntity(poi))
                } else {
                    callback.onDismiss2()
                }
            }
        }
    }

    /**
     * The map takes its city from the recommend point under its centre.
     */
    override fun setCityInfo(cityCode: String, adCode: String) {
    }

    override fun setRecommendEnabled(enabled: Boolean) {
        mapFragment.recommend.enabledLiveData.value = enabled
    }

    override fun clearMarkers() {
        mapFragment.getVehicleMap().clear()
    }

    override fun refresh() {
        mapFragment.recommend.refreshSpots()
    }

    companion object {
        fun toPoiEntity(poi: IRecommendPoi): POIEntity = POIEntity(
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
        )
    }
}
