package com.cytavel.hlph.map.order.driver

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverToPaxEatInfo
import com.cytavel.hlph.map.order.model.HitchPaxOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchPaxRouteInfo
import com.cytavel.hlph.map.order.model.RouteSegmentPlanResult
import com.cytavel.hlph.map.util.Timer
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.viewkit.util.dp2px
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {
    private var refreshJob: Job? = null
    private var waypointClickListener: WaypointClickListener? = null
    private var driverMarker: IVehicleMarker? = null
    private var hasDriverLocation = false
    private var isFollowingCamera = false
    private var isRouteRequested = false
    private var driverLatLng: VehicleLatLng? = null
    private var endPoint: VehicleLatLng? = null
    private var maxMarkerWidth = 0
    private var driverStepIndex = 0
    private var driverIndex = 0
    private var maxMarkerHeight = 0
    private var backgroundTriggered = false
    private var currentDriverOrder: HitchDriverOrderDetailModel? = null
    private var drawPolylineEnabled = false
    private var cachedStartLatLng: VehicleLatLng? = null
    private var cachedEndLatLng: VehicleLatLng? = null
    private var needsRedraw = false
    /**
     * Read once on first access and then fixed for the fragment's lifetime. Falls back to false if
     * the config center throws or returns null.
     */
    private val useNewHighlightStrategy by lazy {
        runCatching {
            ConfigCenterManager.Companion
                .getInstance()
                .getNamespace("growth").getConfig("highlight_route_new_method", false)
                ?: false
        }.getOrDefault(false)
    }
    /**
     * Starts equal to cameraPadding but is a separate instance, so either can be reassigned
     * without touching the other. dp2px makes both scale with screen density.
     */
    private var mapPadding = IVehicleMap.Padding(dp2px(90), dp2px(70),
        dp2px(90), dp2px(366))
    private var cameraPadding = IVehicleMap.Padding(dp2px(90), dp2px(70),
        dp2px(90), dp2px(366))
    private val poiMarkers = ArrayList<IVehicleMarker>(10)
    private val paxMarkers = ArrayList<IVehicleMarker>(10)
    private val poiMarkers2 = ArrayList<IVehicleMarker>(10)
    private val driverMarkers = ArrayList<IVehicleMarker>(10)
    private val paxWalkEtaMarkers = ArrayList<IVehicleMarker>(10)
    private val lastUpdateTime = 1000L
    val overlays = ArrayList<IVehicleOverlay>(3)
    private val routeOverlays = ArrayList<IVehicleOverlay>(3)
    private var pendingOnMapReady: List<Runnable> = ArrayList()
    private var endActions: List<Runnable> = ArrayList()
    private var pendingOnPaxMoved: List<Runnable> = ArrayList()
    private var pendingDrawTasks: List<Runnable> = ArrayList()
    private var pendingOnWaypointChange: List<Runnable> = ArrayList()
    private var pendingMarkerTasks: List<Runnable> = ArrayList()
    private val driverTrack = LinkedList<VehicleLatLng>()
    private var arrivalTasks: List<Runnable> = ArrayList()
    private var dropoffTasks: List<Runnable> = ArrayList()
    private var waypointTasks: List<Runnable> = ArrayList()
    protected var paxWaypoints: List<VehiclePoi> = ArrayList()
    private var paxEtaMinutes: Int = 13
    private var driverEtaMinutes: Int = dp2px(15)
    protected var distanceAndDuration: MutableLiveData<Pair<Float, Long>> =
        MutableLiveData()
    protected val routeSegmentLiveData: MutableLiveData<RouteSegmentPlanResult> =
        MutableLiveData()
    /**
     * Created holding null, so observers receive null at once instead of waiting for the first
     * value.
     */
    var driverToPaxEatInfo: MutableLiveData<HitchDriverToPaxEatInfo?> =
        MutableLiveData(null)
    private var pollingTimer = Timer()
    /**
     * Lazy, because ViewModelProviders.of needs the fragment attached to an activity.
     */
    private val mHitchDriverOrderDetailModelVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverOrderDetailModelVM::class.java)
    }

    private val mUserIconMarkerMap by lazy { HashMap<String, IVehicleMarker>() }


    private val mPaxWalkEtaMarkerMap by lazy { HashMap<String, IVehicleMarker>() }


    private val mPaxWalkEtaMap by lazy { HashMap<String, HitchPaxRouteInfo>() }


    /**
     * Copy-on-write, so the set can be iterated while continuations are added or removed. Being a
     * set, the same continuation is held only once.
     */
    private val mContinuationList by lazy { CopyOnWriteArraySet<Continuation<AMapLocation>>() }


    private val mOnLocationChangedListener: LocationSource.OnLocationChangedListener by lazy {
        LocationChangedListener(this)
    }


    private val mOnLocationFailListener: LocationManager.OnLocationFailListener by lazy {
        LocationFailListener(this)
    }


    /**
     * One instance, so the same observer can be passed to both observe and removeObserver.
     */
    private val backgroundObserver = Observer<Boolean> {
        onBackgroundChanged(it)
    }

    /**
     * Unlike showStartPoi, a necessary end POI maps to 1f and an optional one to 0f.
     */
    fun showPaxEndPoi(paxOrderDetail: HitchPaxOrderDetailModel, poiNecessary: Boolean) {
        addPoiMarkers(
            1,
            paxOrderDetail.endPoi,
            if (poiNecessary) 1f else 0f
        )
    }

    /**
     * The second argument is 0 here and 1 in updateDriverEndPoint. The position and show*Poi
     * helpers split start and end with the same 0/1 pair.
     */
    fun updateDriverStartPoint(index: Int, driverLatLng: VehicleLatLng) {
        addNumberedMarker(index, 0, driverLatLng)
    }

    fun updateDriverEndPoint(index: Int, driverLatLng: VehicleLatLng) {
        addNumberedMarker(index, 1, driverLatLng)
    }

    fun addStartLatLng(poiLatLng: VehicleLatLng) {
        addPositionMarker(0, poiLatLng, -1.0f)
    }

    fun addEndLatLng(poiLatLng: VehicleLatLng) {
        addPositionMarker(1, poiLatLng, -1.0f)
    }

    fun updateEndPoi(index: Int, paxOrderDetail: HitchPaxOrderDetailModel) {
        drawWaypointMarker(
            index,
            1,
            paxOrderDetail.endPoi
        )
    }

    /**
     * The parameter shadows the paxWaypoints property, so the stored list is not changed here.
     */
    protected fun applyPaxWaypoints(paxWaypoints: List<VehiclePoi>) {
        drawPaxWaypoints(paxWaypoints, false)
    }

    /**
     * Draws through addWaypointMarkers instead of the drawPaxWaypoints path used for this order's
     * own waypoints.
     */
    fun applyOtherPaxWaypoints(paxWaypoints: List<VehiclePoi>) {
        addWaypointMarkers(paxWaypoints)
    }

    fun showStartPoi(paxOrderDetail: HitchPaxOrderDetailModel, poiNecessary: Boolean, showCity: Boolean) {
        drawNewCommonStartAndEndMarker(
            0,
            paxOrderDetail.startPoi,
            if (poiNecessary) 0f else 1f, showCity
        )
    }

    fun showEndPoi(paxOrderDetail: HitchPaxOrderDetailModel, poiNecessary: Boolean, showCity: Boolean) {
        drawNewCommonStartAndEndMarker(
            1,
            paxOrderDetail.endPoi,
            if (poiNecessary) 1f else 0f, showCity
        )
    }

    fun applyPaxWaypointList(paxWaypoints: List<VehiclePoi>) {
        drawPaxWaypoints(paxWaypoints, false)
    }

    companion object {
        /**
         * Lists pair up by position: each value in endMarkerIcons, oddWaypointTypes and
         * routeTypesGroupF is its partner's value plus one.
         */
        private val routeTypesGroupA = listOf(30, 32, 34)
        private val endMarkerIcons = listOf(31, 33, 35)
        private val evenWaypointTypes = listOf(48, 50, 52)
        private val oddWaypointTypes = listOf(49, 51, 53)
        private val routeTypesGroupE = listOf(40, 42, 44)
        private val routeTypesGroupF = listOf(41, 43, 45)
    }
}
