package com.cytavel.map.navigator.drive

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.navi.AMapNaviIndependentRouteListener
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviPathGroup
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.RouteOverLay
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.interf.ICarNaviManager
import com.cytavel.map.navigator.model.HLArrivedNaviWaypoint
import com.cytavel.map.navigator.model.HLBroadcastMode
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPathInfo
import com.cytavel.map.navigator.model.HelloNaviOption
import com.cytavel.map.navigator.ubt.HLNaviUbtUtil
import com.cytavel.map.navigator.utils.adaptView
import com.cytavel.map.navigator.widget.VehicleNaviCustomView
import com.cytavel.map.navigator.widget.naviview.HLBaseNaviView
import com.cytavel.map.navigator.widget.naviview.HelloNaviViewOptions
import com.cytavel.map.navigator.widget.trafficprogressbar.HLTmcBarView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList

open class HLCarNaviFragment : HLCarNaviBaseFragment(), HLNaviListener, HLParallelRoadListener,
    AMap.OnPolylineClickListener, AMapNaviIndependentRouteListener {
    private var naviOption: HelloNaviOption? = null
    private var naviManager: ICarNaviManager? = null
    private var naviParams: HLNaviParams? = null
    private var settingModel: HLNaviSettingModel? = null
    private var angleMode: HelloNaviViewOptions.NaviAngleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE
    private var touchManager: GDMapTouchManager? = null
    private var pathGroup: AMapNaviPathGroup? = null
    private var naviView: HLBaseNaviView? = null
    private var naviViewOptions: HelloNaviViewOptions? = null
    private var vehicleNaviView: VehicleNaviCustomView? = null
    private var ubtUtil: HLNaviUbtUtil? = null
    private var locationList: MutableList<HLNaviLocation>? = null
    private var naviBitmap: Bitmap? = null
    private var tmcBarView: HLTmcBarView? = null
    private var resetButton: LinearLayout? = null
    private var overviewButton: LinearLayout? = null
    private var settingButton: LinearLayout? = null
    private var routePairs: MutableList<Pair<Int, AMapNaviPath>> = ArrayList()
    private var latLngList: LinkedList<NaviLatLng>? = null
    private lateinit var routeOverlays: ArrayList<RouteOverLay>
    private val routeOverlayMap = HashMap<Int, RouteOverLay>()
    private var routeIndex: Int = 0
    lateinit var markers: ArrayList<Marker>
    private lateinit var routeMarkers: ArrayList<Marker>
    private var autoCenter: Boolean = true
    private var autoZoom: Boolean = true
    private val onMapTouchDown: () -> Unit = { getVehicleNaviViewMode().mapTouchState().setValue(0) }
    private val onMapTouchMove: () -> Unit = { getVehicleNaviViewMode().mapTouchState().setValue(1) }
    private val crossTouchCallback: () -> Unit = { getVehicleNaviViewMode().mapTouchState().setValue(2) }
    private var startMarker: Marker? = null
    private var broadcastMode = 0
    private var arrived = false
    private var customMarginEnabled: Boolean = false
    private lateinit var endName: String
    private var clearEnabled: Boolean = true

    /**
     * Codes 0, 1 and 2 map to detailed, concise and mute; any other value falls back to detailed.
     */
    fun setBroadcastMode(naviBroadcastMode: Int) {
        broadcastMode = naviBroadcastMode
        val mode = when (naviBroadcastMode) {
            0 -> HLBroadcastMode.DETAILED
            1 -> HLBroadcastMode.CONCISE
            2 -> HLBroadcastMode.MUTE
            else -> HLBroadcastMode.DETAILED
        }
        // Mute reuses the arrived flag, so onGetNavigationText stops pushing text while muted, the
        // same as after arrival.
        arrived = mode == HLBroadcastMode.MUTE
        // Inner voice is only toggled while autoZoom is on; otherwise its previous state is left
        // as it was.
        if (autoZoom) {
            setInnerVoiceEnabled(!arrived)
        }
        // Mute is never sent to the manager; it keeps the last non-mute mode and only the flags
        // above silence output.
        if (!arrived) {
            naviManager?.setBroadcastMode(mode)
        }
        getVehicleNaviViewMode().broadcastModeData().value = mode
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.car_navi_fragment_layout, container, false)
    }

    override fun onPolylineClick(polyline: Polyline) {
        // Each overlay owns the ids of the polylines it drew, so a tapped polyline resolves to its
        // route id.
        routeOverlayMap.forEach { (routeID, routeOverlays) ->
            if (routeOverlays.polylineIdList.contains(polyline.id)) {
                // Tapping the route that is already selected changes nothing and posts nothing.
                if (routeIndex != routeID) {
                    selectPath(routeID)
                    val value = buildPathInfoList()
                    val selectPath = value?.find { it.isSelected }
                    if (selectPath != null) {
                        getVehicleNaviViewMode().selectedPath().postValue(selectPath)
                    } else {
                        // If no entry is marked selected, a bare info carrying only the route id
                        // is still posted so observers see the change.
                        getVehicleNaviViewMode().selectedPath().postValue(HLNaviPathInfo().apply { pathId = routeID })
                    }
                    if (value != null) {
                        getVehicleNaviViewMode().pathInfoList().postValue(value)
                    }
                }
            }
        }

    }

    override fun onDestroy() {
        // Cleared first so navigation-text callbacks arriving during teardown are ignored by
        // onGetNavigationText.
        autoCenter = false
        if (clearEnabled) {
            updateNaviText("", true, true)
        }
        locationList?.clear()
        locationList = null
        naviView?.onDestroy()
        naviView = null
        vehicleNaviView?.destroy()
        vehicleNaviView = null
        // Navigation is stopped before the manager is destroyed.
        naviManager?.stopNavi()
        naviManager?.destroy()
        routeMarkers.forEach {
            it.remove()
        }
        routeMarkers.clear()
        markers.forEach {
            it.remove()
        }
        markers.clear()
        naviManager = null
        // Listeners are detached before release so no touch callback reaches the view model after
        // teardown.
        touchManager?.apply {
            removeTouchListener(onMapTouchMove)
            removeDownListener(onMapTouchDown)
            removeTouchListener(crossTouchCallback)
            release()
        }
        touchManager = null
        naviViewOptions = null
        settingModel = null
        naviOption = null
        routeOverlays.clear()
        startMarker?.remove()
        mHandler.removeCallbacks(delayedRunnable)

        removeBackgroundObserver()
        clearRoutes2()
        routeOverlayMap.values.forEach {
            it.destroy()
        }
        latLngList = null
        pathGroup = null
        ubtUtil?.apply {
            ubtNaviPageDestroy()
            ubtNaviStop()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Settings are reloaded only when the screen opened with request code 2201 returns
        // RESULT_OK.
        if (Activity.RESULT_OK == resultCode && requestCode == 2201) {
            loadNaviSetting(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (customMarginEnabled) {
            resetButton?.let { adaptView(it) }
            overviewButton?.let { adaptView(it) }
            settingButton?.let { adaptView(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored under the same "navi_params" key.
        outState.putParcelable("navi_params", naviParams)
    }

    override fun onInitNaviFailure() {
        // 1 reports failure, and onInitNaviSuccess reports 0.
        getVehicleNaviViewMode().initNaviResult().value = 1
    }

    override fun onInitNaviSuccess() {
        getVehicleNaviViewMode().initNaviResult().value = 0
    }

    override fun onStartNavi(naviType: Int) {
        getVehicleNaviViewMode().startNaviType().value = naviType
        naviManager?.onNaviStarted()
    }


    override fun onArrivedWayPoint(wayID: Int) {
        getVehicleNaviViewMode().arrivedWayPointIndex().value = Pair(wayID, naviParams?.waypointPoiList?.let {
            // The modulo wraps the waypoint id into the list, e.g. id 4 with 3 entries picks index
            // 1.
            it[wayID % it.size]
        })
        naviParams?.waypointListWithStyle?.let {
            if (it.isNotEmpty()) {
                val waypointModel = it[wayID % it.size]
                // Only waypoints of type 3 play the arrival prompt.
                if (waypointModel.type == 3) {
                    playArrivalTts()
                }
                // The arrival event is posted 5000 ms later; launched on lifecycleScope, it is
                // dropped if the lifecycle ends first.
                lifecycleScope.launch {
                    delay(5000)
                    getVehicleNaviViewMode().arrivedWayPoint()
                        .postValue(HLArrivedNaviWaypoint().apply {
                            poiName = waypointModel.poiName
                            poiId = waypointModel.poiId
                            lat = waypointModel.lat
                            lon = waypointModel.lon
                            index = waypointModel.index
                        })
                }
            }
        }
    }

    override fun onArriveDestination() {
        ubtUtil?.ubtNaviArrived()
        setNorthUpMode()
        naviView?.apply {
            setNaviViewOptions(naviViewOptions)
            onArriveDestination()
        }
        getVehicleNaviViewMode().viewMode().value = 0
    }

    override fun onCalculateRouteFailure(errorCode: Int) {}

    override fun onGetNavigationText(type: Int, text: String?) {
        if (autoCenter && !arrived) {
            // A non-empty type 5 text first clears the current text before the new one is shown.
            if (type == 5 && !text.isNullOrEmpty()){
                updateNaviText("", true)
            }
            // Empty text becomes null so observers get one value for "no text".
            val naviText = if (text.isNullOrEmpty()) null else text

            updateNaviText(naviText)
            getVehicleNaviViewMode().naviText().value = naviText

        }
    }

    override fun onCalculateRouteSuccess(routeIds: IntArray?) {}

    override fun onGpsSignalWeak(isWeak: Boolean) {
        // Published as 1 for weak and 0 for normal.
        getVehicleNaviViewMode().gpsSignalWeak().value = if (isWeak) 1 else 0
        ubtUtil?.ubtNaviGPS(isWeak)
    }

    override fun onReCalculateRouteForYaw() {
        naviManager?.let {
            getVehicleNaviViewMode().reCalculateRoute().value = it.naviState()
        }
        ubtUtil?.ubtNaviYaw()
    }

    override fun onIndependentCalculateFail(aMapCalcRouteResult: AMapCalcRouteResult) {
    }

    override fun onIndependentCalculateSuccess(aMapNaviPathGroup: AMapNaviPathGroup) {
        pathGroup = aMapNaviPathGroup
        // In view modes 4 and 5 every returned path is drawn, with the main path highlighted.
        if (getViewMode() == 4 || getViewMode() == 5) {
            clearRoutes2()
            routePairs.clear()
            routeIndex = aMapNaviPathGroup.mainPathIndex
            // routePairs keeps the group's own indexes, so pair index n matches naviPaths[n] and
            // the overlay drawn for it.
            val mainPathIndex = routeIndex
            aMapNaviPathGroup.naviPaths.forEachIndexed { index, naviPath ->
                drawRoute(index, naviPath.amapNaviPath, index == mainPathIndex)
                routePairs.add(Pair(index, naviPath.amapNaviPath))
                // The camera is re-fitted after each path is drawn.
                animateCameraByRoute()
            }
            getVehicleNaviViewMode().pathInfoList().postValue(buildPathInfoList())
        } else {
            // Outside modes 4 and 5, the route list is refreshed only when independent calculation
            // was requested.
            if (naviParams?.useIndependentCalculateRoute == true) {
                routePairs.clear()
                aMapNaviPathGroup.naviPaths.forEachIndexed { index, naviPath ->
                    routePairs.add(Pair(index, naviPath.amapNaviPath))
                }
                getVehicleNaviViewMode().pathInfoList().postValue(buildPathInfoList())
            }
            naviParams?.let {
                if (it.startNaviAfterCalculateRoute) {
                    // With chooseShortestRoute set, the best entry is picked from the path list;
                    // otherwise navigation starts straight away.
                    if (it.chooseShortestRoute) {
                        selectBestPath(buildPathInfoList())
                    } else {
                        startNaviInternal(true)
                    }
                    clearOverview()
                }
            }
        }
        // 0 is posted on success in every view mode.
        getVehicleNaviViewMode().independentCalculateResult().value = 0
    }

}
