/*
 * Creates the map helpers for one map view and passes fragment lifecycle calls on to that view.
 * Each getter builds its object on the first call and returns the same object after that. The
 * marker, polygon and location-follow helpers all go through getVehicleMap, so the map wrapper is
 * always built before them. A private lifecycle state lets onResume tell the first resume after
 * onCreate apart from later ones. Depending on mapBusiness, location comes either from a custom
 * source or from a listener that records each update.
 */
package com.cytavel.hlph.map.base.mapfragment

import android.location.Location
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.AMap
import com.cytavel.hlph.map.usergrowth.recommend.HLPHHLMapRecommendSpotManager
import com.cytavel.hlph.map.usergrowth.recommend.IHLPHRecommend
import com.cytavel.map.maps.TextureMapView
import com.cytavel.mapcommon.ui.marker.MarkerFactoryGD
import com.cytavel.mapcommon.ui.polygon.PolygonFactoryGD
import com.cytavel.mapcommon.util.MapABUtil
import com.cytavel.recommend.follow.MapLocationFollowManagerImpl
import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.recommend.utils.appContext
import com.cytavel.vehiclemap.base.lifecycle.IFragmentLifeCycle
import com.cytavel.vehiclemap.component.map.HLLocationSource2
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.map.VehicleMapGDOld
import com.cytavel.vehiclemap.component.marker.IMarkerFactory
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.util.LocationRecordUtils

class HLPHMapDelegatesImpl(private val lifecycleOwner: LifecycleOwner,
                           private val mapView: TextureMapView,
                           private val mapType: Int = 1,
                           private val mapBusiness: Int = -1): IHLPHMapDelegates,IFragmentLifeCycle{


    private var vehicleMap: IVehicleMap? = null

    private var recommend: IHLPHRecommend? = null

    private var markerFactory: IMarkerFactory? = null

    private var locationFollowManager: IMapLocationFollowManager? = null

    private var state = Lifecycle.State.INITIALIZED

    /**
     * Built on the first call to getPolygonFactory or lazyPolygonFactory and reused after that;
     * the result of getVehicleMap is cast to VehicleMapGD here.
     */
    private  val polygonFactoryLazy = lazy { PolygonFactoryGD(getVehicleMap() as VehicleMapGD) }

    init {
        // Registered only if the view already has a map. When loading finishes, the callback posts
        // true to the map wrapper's moving LiveData, which also builds the wrapper if it does not
        // exist yet.
        mapView.map?.setOnMapLoadedListener {
            //已完成地图资源加载
            notifyMapLoaded(this)
        }
    }

    override fun getVehicleMap(): IVehicleMap {
        if (vehicleMap == null) {
            // A mapType of 1 picks VehicleMapGD, and any other value picks VehicleMapGDOld.
            val vehicleMapGD = if (mapType == 1) {
                VehicleMapGD(mapView.map.wrapper.delegate as AMap)
            } else {
                VehicleMapGDOld(mapView.map.wrapper.delegate as AMap)
            }
            // Business 6 uses its own location source and gets no change listener. Every other
            // value records each location change through recordLocation.
            if (mapBusiness == 6) {
                // 设置自定义定位源
                vehicleMapGD.getAMap()
                        .setLocationSource(HLLocationSource2(mapView.context, mapBusiness))
            } else {
                // 监听定位变化并记录
                vehicleMapGD.getAMap().addOnMyLocationChangeListener {
                    dispatchLocation(this, it)
                }
            }
            vehicleMap = vehicleMapGD
        }
        return vehicleMap!!
    }

    override fun getRecommend(): IHLPHRecommend {
        if (recommend == null) {
            // onDestroy clears this field, so a call made after destroy creates a new manager.
            recommend = HLPHHLMapRecommendSpotManager(lifecycleOwner, mapView.map, mapBusiness)
        }
        return recommend!!
    }

    override fun getMarkerFactory(): IMarkerFactory {
        if (markerFactory == null) {
            markerFactory = MarkerFactoryGD(getVehicleMap() as VehicleMapGD, mapView.context)
        }
        return markerFactory!!
    }


    override fun getPolygonFactory(): IPolygonFactory {
        return lazyPolygonFactory()
    }

    /**
     * @description: 地图的定位跟随管理
     */
    override fun getLocationFollowManager(): IMapLocationFollowManager {
        if (locationFollowManager == null) {
            // Calling this also builds the map wrapper and the recommend manager if they do not
            // exist yet.
            locationFollowManager = MapLocationFollowManagerImpl(getVehicleMap(), getRecommend(), lifecycleOwner)
        }
        return locationFollowManager!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
        state = Lifecycle.State.CREATED
        // The map is zoomed out here and zoomed back in on the first resume that follows.
        getVehicleMap().zoomOut()
    }

    fun lazyPolygonFactory(): IPolygonFactory {
        return polygonFactoryLazy.value
    }

    /**
     * Read once when the object is constructed.
     */
    private val abEnabled: Boolean = MapABUtil.isAbFeatureEnabled(appContext())

    fun recordLocation(location: Location?) {
        // The class's simple name is passed as the fragment label for the location record.
        val fragment = javaClass.simpleName
        LocationRecordUtils.recordLocationForMapMyLocation(mapBusiness, fragment, location, null)
    }

    override fun onDestroy() {
        mapView.onDestroy()
        state = Lifecycle.State.DESTROYED
        // Only the recommend manager is released; the map wrapper and the other cached helpers
        // stay.
        recommend?.onDestroy()
        recommend = null
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
    }

    override fun onPause() {
        mapView.onPause()
        // Setting STARTED means later resumes do not see CREATED. So create, resume, pause, resume
        // zooms in only on the first resume.
        state = Lifecycle.State.STARTED
    }

    override fun onResume() {
        mapView.onResume()
        val firstResume = state == Lifecycle.State.CREATED
        state = Lifecycle.State.RESUMED
        if (firstResume) {
            getVehicleMap().zoomIn()
        }

        //作用于 定位更新
        getLocationFollowManager().resumeObserving()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
    }

    private fun notifyMapLoaded(delegates: HLPHMapDelegatesImpl) {
        delegates.getVehicleMap()
                .getMovingLiveData().postValue(true)
    }

    /**
     * Called from the location-change listener set up in getVehicleMap.
     */
    private fun dispatchLocation(delegates: HLPHMapDelegatesImpl, location: Location?) {
        delegates.recordLocation(location)
    }

    companion object
}
