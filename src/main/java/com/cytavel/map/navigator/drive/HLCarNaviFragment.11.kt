package com.cytavel.map.navigator.drive

import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.model.NaviPoi
import com.amap.api.navi.view.RouteOverLay
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HLViaInfo
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.publicbundle.observer.model.AppState
import java.util.LinkedList
import kotlinx.coroutines.launch

class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener, AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {

    private var startMarker:Marker? = null
    private var endMarker:Marker? = null
    private var routeIndex = 0
    private var naviViewOptions: HelloNaviViewOptions? = null
    private var vehicleNaviView: VehicleNaviCustomView? = null
    private var carBitmap: Bitmap? = null
    private var fourCornersBitmap: Bitmap? = null
    private var naviManager: ICarNaviManager? = null
    private var naviParams: HLNaviParams? = null
    private val coroutineSupport = CoroutineSupport()
    private var angleMode : HelloNaviViewOptions.NaviAngleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE
    private val routeOverlayMap = HashMap<Int, RouteOverLay>()

    companion object {
        fun createFragment(): HLCarNaviBaseFragment {
            return HLCarNaviFragment()
        }
    }

    fun toNaviPoi(poi: HLNaviPoi?): NaviPoi? {
        return poi?.let { NaviPoi(it.poiName, LatLng(it.lat, it.lon), it.poiId) }
    }

    fun updateNaviInfo(naviInfo: HLNaviInfo){
        // True only when the styled waypoint list exists and has at least one entry.
        var enableProcessBar = naviParams?.waypointListWithStyle != null && naviParams?.waypointListWithStyle.isNullOrEmpty() == false
        naviManager?.let {
            var viaList = LinkedList<HLViaInfo>()
            // Any failure is swallowed and the view is still refreshed with whatever viaList
            // holds, possibly empty.
            try {
                val length = it.naviPath.allLength
                // Zero or negative length is skipped so the position division never divides by
                // zero.
                if (length > 0){
                    val viaSize = naviInfo.toViaInfo?.size ?: 0
                    val waypointSize = naviParams?.waypointListWithStyle?.size ?: 0
                    // viaSize <= waypointSize keeps the start offset (waypointSize - viaSize)
                    // non-negative.
                    if (viaSize > 0 && waypointSize > 0 && viaSize <= waypointSize){
                        // The via infos belong to the last waypoints of the list
                        var viaIndex = 0
                        // Example: with 5 waypoints and 2 via infos, the vias pair with waypoint
                        // indices 3 and 4.
                        naviInfo.toViaInfo?.forEach { via ->
                            naviParams?.waypointListWithStyle?.getOrNull(viaIndex + (waypointSize - viaSize))?.let { hlWaypoint ->
                                viaList.add(HLViaInfo(via, hlWaypoint))
                            }
                            viaIndex += 1
                        }
                        // Relative position of each via point along the whole route, kept only within 0..1
                        var totalDistance = length - naviInfo.pathRetainDistance
                        viaList = viaList.map { hlViaInfo ->
                            hlViaInfo.copy(
                                position = (hlViaInfo.viaInfo.distance + totalDistance) * 1.0f / length
                            )
                        }.filter { hlViaInfo -> hlViaInfo.position in 0.0..1.0 }.toCollection(LinkedList())
                    }
                }
            }catch (throwable: Throwable){}
            // Runs only while a navi manager is set.
            vehicleNaviView?.refreshNaviInfo(naviInfo,it.naviPath,viaList, enableProcessBar, naviParams?.processBarUseEnhancedCacheKey == true)
        }
    }

    fun clearRoutes2() {
        // Overlays are removed from the map before the map entries are dropped, otherwise they
        // would stay drawn with no reference left.
        routeOverlayMap.values.forEach { it.removeFromMap() }
        routeOverlayMap.clear()
        startMarker?.remove()
        endMarker?.remove()
        latLngList?.clear()
        routeIndex = 0
    }

    fun removeBackgroundObserver() {
        // Observer removal runs inside the coroutine scope; a failure is only printed.
        coroutineSupport.launch {
            try {
                AppState.getInstance().backGroundState.removeObserver(getStatusObserver())
            }catch (e :Exception){
                e.printStackTrace()
            }
        }
    }

    override fun setViewMode(viewMode: Int) {
        StringBuilder().append(" changeMapviewMode  ").append(viewMode)
        switchNaviViewMode(viewMode)
    }

    override fun setVehicleBitmaps(carBitmap: Bitmap?, fourCornersBitmap: Bitmap?) {
        this.carBitmap = carBitmap
        this.fourCornersBitmap = fourCornersBitmap
        naviViewOptions?.carBitmap = carBitmap
        naviViewOptions?.fourCornersBitmap = this.fourCornersBitmap
        // Re-applies the current view mode after the options hold the new bitmaps.
        switchNaviViewMode(getViewMode())
    }

    fun applyNaviAngleMode(){
        naviViewOptions?.naviAngleMode = angleMode
    }

    private val markers = ArrayList<Marker>()
    private val routeMarkers = ArrayList<Marker>()
    private var clickCallbacks:ArrayList<Pair<Marker,() -> Unit>>? = null
    private var latLngList: LinkedList<NaviLatLng>? = null
    private var endName: String = ""

    fun clearMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
        routeMarkers.forEach { it.remove() }
        routeMarkers.clear()
        // The callbacks pointed at markers removed above, so they are dropped too.
        clickCallbacks?.clear()
    }

}
