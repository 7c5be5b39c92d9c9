/*
 * Adapts a TextureMapView to the IVehicleMapDelegate contract by building each map component on
 * its first request and caching it in a nullable field or a lazy. Most components are built from
 * getVehicleMap(), so whichever getter runs first creates the map wrapper and hooks up location
 * handling. The host forwards its lifecycle callbacks here. onCreate must come before onResume for
 * the first-resume zoom to happen. onResume starts following through the follow manager, which
 * also builds the HLIVehicleGeocode. onDestroy releases and clears only that geocode.
 */
package com.cytavel.mapcommon.base

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.TextureMapView
import com.cytavel.map.maps.ConvUtil
import com.cytavel.mapcommon.ui.marker.MarkerFactoryGD
import com.cytavel.mapcommon.ui.polygon.PolygonFactoryGD
import com.cytavel.mapcommon.util.MapABUtil
import com.cytavel.recommend.follow.MapLocationFollowManagerImpl
import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.recommend.HLRecommendSpotManagerGD
import com.cytavel.recommend.recommend.HLRecommendSpotManagerHL
import com.cytavel.recommend.utils.getAppContext
import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.map.HLLocationSource2
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.map.VehicleMapGDOld
import com.cytavel.vehiclemap.component.marker.IMarkerFactory
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehicleGeocodeGD
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.component.route.IVehicleRoute
import com.cytavel.vehiclemap.component.route.VehicleRouteGD
import com.cytavel.vehiclemap.component.track.IVehicleTrack
import com.cytavel.vehiclemap.component.track.VehicleTrackUtil
import com.cytavel.vehiclemap.util.LocationRecordUtils

/**
 * A mapType of 1 selects VehicleMapGD and any other value selects VehicleMapGDOld. mapBusiness is
 * passed to the components and to location recording.
 */
class VehicleMapDelegateGD(
    private val lifecycleOwner: LifecycleOwner,
    private var mapView: TextureMapView,
    private val mapType: Int = 1,
    private val mapBusiness: Int = -1
) : IVehicleMapDelegate {

    private var vehicleMap: IVehicleMap? = null

    private var geocode: HLIVehicleGeocode? = null

    private var vehicleGeocode: IVehicleGeocode? = null

    private var markerFactory: IMarkerFactory? = null

    /**
     * Built on the first getLazyPolygonFactory call rather than at construction, so it does not
     * force the map wrapper into existence early; Kotlin's default lazy initializes under
     * synchronization.
     */
    private val polygonFactoryLazy = lazy { PolygonFactoryGD(getVehicleMap() as VehicleMapGD) }

    private var vehicleRoute: IVehicleRoute? = null

    private var vehicleTrack: IVehicleTrack? = null

    /**
     * Written only when the HLIVehicleGeocode is first built, and false until then.
     */
    private var useHLMap = false

    private var locationFollowManager: IMapLocationFollowManager? = null

    /**
     * Holds the state implied by the last forwarded callback, with onPause mapped to STARTED, so
     * that onResume can tell a first resume (coming from CREATED) from later ones.
     */
    private var lifecycleState: Lifecycle.State = Lifecycle.State.INITIALIZED

    init {
        // The listener is added only when mapView.map is non-null. Once the map loads it posts
        // true through getVehicleMap(), which may create the wrapper at that moment.
        mapView.map?.addOnMapLoadedListener {
            getVehicleMap().getMovingLiveData().postValue(true)
        }
    }

    override fun getVehicleMap(): IVehicleMap {
        // The location source or listener below is attached only on this first creation, so
        // repeated getter calls add no duplicate listeners.
        if (vehicleMap == null) {
            vehicleMap = if (mapType == 1) VehicleMapGD(mapView.map)
            else VehicleMapGDOld(mapView.map)
            // Business type 6 feeds locations through its own source instead of the map's listener
            if (mapBusiness == 6) {
                (vehicleMap as VehicleMapGD).getAMap().setLocationSource(
                    HLLocationSource2(
                        mapView.context, mapBusiness
                    )
                )
            } else {
                (vehicleMap as VehicleMapGD).getAMap().addOnMyLocationChangeListener {
                    // Each my-location change is recorded under mapBusiness and tagged with this
                    // class's simple name.
                    recordLocation(it)
                }
            }
        }
        return vehicleMap!!
    }

    override fun getVehicleGeocode(): IVehicleGeocode {
        if (vehicleGeocode == null) {
            vehicleGeocode = VehicleGeocodeGD(lifecycleOwner, getVehicleMap() as VehicleMapGD, mapBusiness)
        }
        return vehicleGeocode!!
    }

    override fun getHliVehicleGeocode(): HLIVehicleGeocode {
        if (geocode == null) {
            // The flag is read once. The implementation chosen here stays cached until onDestroy
            // clears geocode, after which the next call reads the flag again.
            useHLMap = MapABUtil.isHLMapEnabled(getAppContext())
            if (useHLMap) {
                geocode = HLRecommendSpotManagerHL(lifecycleOwner,
                    ConvUtil.toHLMap(mapView.map), mapBusiness)
            } else {
                geocode = HLRecommendSpotManagerGD(lifecycleOwner, mapView.map, mapBusiness)
            }
        }
        return geocode!!
    }

    override fun getMarkerFactory(): IMarkerFactory {
        if (markerFactory == null) {
            markerFactory = MarkerFactoryGD(getVehicleMap() as VehicleMapGD, mapView.context)
        }
        return markerFactory!!
    }

    override fun getPolygonFactory(): IPolygonFactory {
        return getLazyPolygonFactory()
    }

    override fun getVehicleRoute(): IVehicleRoute {
        if (vehicleRoute == null) {
            vehicleRoute = VehicleRouteGD(getVehicleMap() as VehicleMapGD)
        }
        return vehicleRoute!!
    }

    fun getLazyPolygonFactory(): IPolygonFactory {
        return polygonFactoryLazy.value
    }


    fun getMapView(): TextureMapView = mapView

    /**
     * Needs both the map wrapper and the HLIVehicleGeocode, so its first call may build both.
     */
    override fun getMapLocationFollowManager(): IMapLocationFollowManager {
        if (locationFollowManager == null) {
            locationFollowManager = MapLocationFollowManagerImpl(
                getVehicleMap(), getHliVehicleGeocode(), lifecycleOwner
            )
        }
        return locationFollowManager!!
    }

    fun recordLocation(location: Location?) {
        LocationRecordUtils
            .recordLocationForMapMyLocation(mapBusiness, javaClass.simpleName, location, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
        lifecycleState = Lifecycle.State.CREATED
        // Pairs with the zoomIn in onResume: the map zooms out at creation and zooms in on the
        // first resume only.
        getVehicleMap().zoomOut()
    }

    override fun onPause() {
        mapView.onPause()
        lifecycleState = Lifecycle.State.STARTED
    }

    override fun onResume() {
        mapView.onResume()
        // True only when onCreate ran and no resume has happened since. A resume after onPause
        // sees STARTED instead and skips the zoom.
        val firstResume = lifecycleState == Lifecycle.State.CREATED
        lifecycleState = Lifecycle.State.RESUMED
        if (firstResume) {
            getVehicleMap().zoomIn()
        }
        // Runs on every resume, so the first resume is where the follow manager and geocode are
        // created if no getter ran earlier.
        getMapLocationFollowManager().resumeObserving()
    }

    override fun onDestroy() {
        mapView.onDestroy()
        lifecycleState = Lifecycle.State.DESTROYED
        // Only the geocode is released and reset here; the map wrapper and the other cached
        // components keep their references.
        geocode?.release()
        geocode = null
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
    }

    fun getVehicleTrack(): IVehicleTrack {
        if (vehicleTrack == null) {
            vehicleTrack = VehicleTrackUtil(getVehicleMap() as VehicleMapGD)
        }
        return vehicleTrack!!
    }


}
