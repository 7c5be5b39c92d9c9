/*
 * Supplies map components over one AMap, building each on first request and caching it in a
 * nullable field or lazy value. The wrapper from getVehicleMap is shared by the geocoder, route,
 * polygon factory and follow manager, which cast it to concrete types. The follow manager receives
 * either the recommend-spot manager or the older geocoder, chosen once from mapBusiness. onStart
 * discards the geocoders and follow manager, and onResume rebuilds and starts them; the other
 * lifecycle callbacks do nothing.
 */
package com.cytavel.mapcommon.base

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.amap.api.maps.AMap
import com.cytavel.mapcommon.ui.marker.MarkerFactoryGD
import com.cytavel.mapcommon.ui.polygon.PolygonFactoryGD
import com.cytavel.recommend.follow.MapLocationFollowManagerImpl
import com.cytavel.recommend.follow.inter.IMapLocationFollowForceAutoAndMove
import com.cytavel.recommend.follow.inter.IMapLocationFollowManager
import com.cytavel.recommend.follow.inter.IMapLocationObserver
import com.cytavel.recommend.recommend.HLIVehicleGeocode
import com.cytavel.recommend.recommend.HLRecommendSpotManagerGD
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.map.VehicleMapGDOld
import com.cytavel.vehiclemap.component.marker.IMarkerFactory
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.VehicleGeocodeGD
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.component.route.IVehicleRoute
import com.cytavel.vehiclemap.component.route.VehicleRouteGD
import com.cytavel.vehiclemap.util.getApplication

/**
 * 高德地图的 IVehicleMapDelegate 实现，按需创建地图相关组件
 */
open class MapDelegateGD constructor(
        private val lifecycleOwner: LifecycleOwner,
        map: AMap,
        private val mapType: Int = DEFAULT_MAP_TYPE,
        private val mapBusiness: Int = -1,
        private val context: Context
) : IVehicleMapDelegate {
    private var vehicleMap: IVehicleMap? = null
    private var vehicleGeocode: IVehicleGeocode? = null
    private var hlVehicleGeocode: HLIVehicleGeocode? = null
    private var markerFactory: IMarkerFactory? = null
    private var vehicleRoute: IVehicleRoute? = null
    private var itFollowManager: IMapLocationFollowManager? = null
    /**
     * Reassigning aMap does not rebuild cached components, and the load listener stays on the map
     * passed to the constructor.
     */
    var aMap: AMap = map
    init {
        // Calls getVehicleMap(), so it builds the wrapper if no getter has yet; postValue lets
        // this run off the main thread.
        aMap.addOnMapLoadedListener {
            getVehicleMap().getStyleLoadedLiveData().postValue(true)
        }
    }

    // 按业务类型决定是否使用新的推荐点逻辑
    private val useNewRecommend by lazy {
        // Computed once on first use: businesses 1 and 2 consult the switch, 6 is always on, and
        // any other value, including the default −1, is off.
        when (mapBusiness) {
            2 -> MapABUtil.isNewRecommendEnabledForBusinessTwo(getApplication().applicationContext)
            1 -> MapABUtil.isNewRecommendEnabledForBusinessOne(getApplication().applicationContext)
            6 -> true
            else -> false
        }
    }
    private val polygonFactoryLazy = lazy {
        // The cast requires getVehicleMap() to return a VehicleMapGD, as do the geocoder and route
        // getters.
        PolygonFactoryGD(getVehicleMap() as VehicleMapGD)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
    }

    override fun getMarkerFactory(): IMarkerFactory {
        if (markerFactory == null) {
            // Builds its own VehicleMapGD over aMap instead of reusing the cached wrapper, so
            // mapType does not affect markers.
            markerFactory = MarkerFactoryGD(VehicleMapGD(aMap), context)
        }
        return markerFactory!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun getVehicleMap(): IVehicleMap {
        if (vehicleMap == null) {
            // mapType 1 (DEFAULT_MAP_TYPE) selects VehicleMapGD; any other value selects
            // VehicleMapGDOld.
            vehicleMap = if (mapType == DEFAULT_MAP_TYPE) {
                VehicleMapGD(aMap)
            } else {
                VehicleMapGDOld(aMap)
            }
        }
        return vehicleMap!!
    }

    override fun getVehicleGeocode(): IVehicleGeocode {
        if (vehicleGeocode == null) {
            vehicleGeocode = VehicleGeocodeGD(
                lifecycleOwner, getVehicleMap() as VehicleMapGD, mapBusiness
            )
        }
        return vehicleGeocode!!
    }

    override fun getHLIVehicleGeocode(): HLIVehicleGeocode {
        if (hlVehicleGeocode == null) {
            hlVehicleGeocode = HLRecommendSpotManagerGD(lifecycleOwner,aMap,mapBusiness)
        }
        return hlVehicleGeocode!!
    }

    override fun getVehicleRoute(): IVehicleRoute {
        if (vehicleRoute == null) {
            vehicleRoute = VehicleRouteGD(getVehicleMap() as VehicleMapGD)
        }
        return vehicleRoute!!
    }

    override fun getPolygonFactory(): IPolygonFactory {
        return getPolygonFactoryImpl()
    }

    override fun getMapLocationFollowManager(): IMapLocationFollowManager {
        if (null == itFollowManager) {
            // The map wrapper must implement IMapLocationObserver and the chosen geocoder
            // IMapLocationFollowForceAutoAndMove, or the casts throw; only the chosen geocoder is
            // created here.
            itFollowManager = MapLocationFollowManagerImpl(
                    getVehicleMap() as IMapLocationObserver,
                    if (isUseNewRecommend()) {
                        getHLIVehicleGeocode() as IMapLocationFollowForceAutoAndMove
                    } else {
                        getVehicleGeocode() as IMapLocationFollowForceAutoAndMove
                    },
                    lifecycleOwner
            )
        }
        return itFollowManager!!
    }

    override fun onStart() {
        // Stops each geocoder before dropping it so the next getter call builds a new one; the map
        // wrapper, marker factory, route and polygon factory are kept.
        vehicleGeocode?.pauseRecommend()
        hlVehicleGeocode?.release()
        vehicleGeocode = null
        hlVehicleGeocode = null
        // The follow manager was built with the discarded geocoder, so it is paused and dropped
        // too, and the next onResume builds a new one.
        itFollowManager?.pauseObserving()
        itFollowManager = null
    }

    override fun onResume() {
        // On first resume, this builds the follow manager, the map wrapper and one geocoder. A
        // paused follow resumes, a fresh one starts.
        getMapLocationFollowManager().apply {
            resumeObserving()
            startObserving()
        }
    }

    override fun onPause() {
    }

    /**
     * Nothing is released here; the recommend-spot manager is released only in onStart.
     */
    override fun onDestroy() {

    }

    companion object {
        const val DEFAULT_MAP_TYPE = 1
    }

    private fun isUseNewRecommend(): Boolean {
        return useNewRecommend
    }

    private fun getPolygonFactoryImpl(): IPolygonFactory {
        return polygonFactoryLazy.value
    }
}
