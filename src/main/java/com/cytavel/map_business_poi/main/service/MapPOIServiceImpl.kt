/*
 * Implements IMapPOIService on top of a single POIMainMapFragment that is created with the service
 * and returned by every getFragment call. Each other method forwards straight to that fragment,
 * converting POIEntity arguments to VehiclePoi with this package's toVehiclePoi extension.
 * setCityInfo goes to setBubbleText, setRecommendEnabled goes to setArrowVisible, clearMarkers
 * goes to notifyMapStable and refresh goes to notifyMapMoving.
 */
package com.cytavel.map_business_poi.main.service

import androidx.fragment.app.Fragment
import com.cytavel.map_business_poi.main.POIMainMapFragment
import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mapservice.services.IMapPOIService
import com.cytavel.mapservice.services.POIMapListener
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

class MapPOIServiceImpl : IMapPOIService {

    /**
     * There is one fragment per service instance; getFragment and every forwarding method use this
     * same object.
     */
    private val poiFragment = POIMainMapFragment()

    override fun getFragment(): Fragment {
        return poiFragment
    }

    override fun moveToLatLon(lat: Double, lon: Double) {
        poiFragment.moveToLatLng(VehicleLatLng(lat, lon))
    }

    override fun showPoi(entity: POIEntity) {
        poiFragment.showPoi(entity.toVehiclePoi())
    }

    override fun moveTo(entity: POIEntity, isAnim: Boolean) {
        poiFragment.moveTo(entity.toVehiclePoi(), isAnim)
    }

    override fun setMapListener(listener: POIMapListener) {
        poiFragment.setMapListener(listener)
    }

    override fun setCityInfo(title: String, cityCode: String) {
        poiFragment.setBubbleText(title, cityCode)
    }

    override fun setRecommendEnabled(enabled: Boolean) {
        poiFragment.setArrowVisible(enabled)
    }

    override fun clearMarkers() {
        poiFragment.notifyMapStable()
    }

    override fun refresh() {
        poiFragment.notifyMapMoving()
    }
}
