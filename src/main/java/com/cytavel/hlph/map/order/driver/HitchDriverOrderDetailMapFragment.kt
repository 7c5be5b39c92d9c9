/*
 * Draws a driver's hitch order on the map: the driving route, pickup, drop-off and waypoint
 * markers, distance and ETA bubbles, passenger icons and a walk route from the passenger to the
 * pickup. An order comes in through the view model's detail LiveData, which orderRefresh sets and
 * initObserver forwards to refreshNew. refreshNew clears all markers, overlays and queues, then in
 * a resumed coroutine requests the driver route, adds bubbles and queues marker tasks into
 * arrivalTasks, dropoffTasks and waypointTasks, which bindDriverOrder runs and empties. Each
 * bubble widens topInset, startMarkerWidth, maxMarkerWidth or bottomInset, and zoomToFitRoute adds
 * these to currentPadding before fitting the camera to driverTrack. zoomToFitRoute reads the
 * lateinit currentPadding, so initPadding, applyPadding or updatePaddingForOrder must run first.
 * Route results are published through distanceAndDuration, routeSegmentLiveData and
 * driverToPaxEatInfo.
 */
package com.cytavel.hlph.map.order.driver

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.core.os.bundleOf
import androidx.core.view.updatePaddingRelative
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.order.HitchDriverOrderMapFragment
import com.cytavel.hlph.map.order.driver.widget.PaxWaypointSticker
import com.cytavel.hlph.map.order.model.BubbleSubtitleDisplayConfig
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.hlph.map.order.model.HitchDriverToPaxEatInfo
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchPaxRouteInfo
import com.cytavel.hlph.map.order.model.RouteSegmentPlanResult
import com.cytavel.hlph.map.order.model.RouteSegmentResult
import com.cytavel.hlph.map.order.util.HitchABUtil
import com.cytavel.hlph.map.util.Timer
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatDuration
import com.cytavel.mapcommon.util.km
import com.cytavel.mapcommon.util.toDistancePair
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.component.route.VehicleRouteOptions
import com.cytavel.vehiclemap.component.route.model.DrawDrivePathParam
import com.cytavel.vehiclemap.component.route.model.QueryDrivePathParam
import com.amap.pickupspot.ui.StrokeTextView
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.viewkit.util.dp
import com.cytavel.viewkit.util.dp2px
import com.cytavel.viewkit.util.dpToPx
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

// Draws the driver and passenger routes, places waypoint markers and builds the distance and time
// subtitle for the driver order map.
// Fragment that draws the driver's map: ETA bubbles, the driver-to-passenger route,
// and passenger and POI markers.
class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {
    /**
     * Coroutine of the last refresh or refreshNew; both call clear first, which cancels this job,
     * so an older order stops drawing before the next one starts.
     */
    private var refreshJob: Job? = null
    /**
     * Receives delete clicks from the waypoint stickers built in drawPaxWaypointMarker; while it
     * is null those clicks do nothing.
     */
    private var waypointClickListener: WaypointClickListener? = null
    /**
     * The marker refresh places at the current passenger's start through addPoiMarkers;
     * showEtaInfo reserves its height above the ETA bubble, or 35dp when it is null. clear sets it
     * back to null.
     */
    private var driverMarker: IVehicleMarker? = null
    private var hasDriverLocation = false
    // 是否继续跟随镜头
    private var isFollowingCamera = false
    private var isRouteRequested = false
    /**
     * Set by refresh to the current passenger's pickup point and reset to null by clear.
     */
    private var driverLatLng: VehicleLatLng? = null
    /**
     * Set by refresh to the current passenger's drop-off point and reset to null by clear.
     */
    private var endPoint: VehicleLatLng? = null
    // Extra map padding reserved for the bubbles shown on the map
    private var maxMarkerWidth = 0
    /**
     * Both counters go back to 0 in clear.
     */
    private var driverStepIndex = 0
    private var driverIndex = 0
    private var maxMarkerHeight = 0
    /**
     * Latch for the zoom observer in initObserver: pendingOnDriverMoved runs once when the level
     * first reaches paxEtaMinutes and again only after the level has dropped below it; clear also
     * resets it.
     */
    private var backgroundTriggered = false
    /**
     * Last order handed to refresh or refreshNew; updatePaddingForOrder and onBackgroundChanged
     * work on it.
     */
    private var currentDriverOrder: HitchDriverOrderDetailModel? = null
    /**
     * When true, drawDrivePath and drawDrivePathProjection also split the drawn route into legs
     * between stops and post them on routeSegmentLiveData.
     */
    private var drawPolylineEnabled = false
    /**
     * Position the last walk route was drawn from; requestWalkRoute copies cachedEndLatLng here,
     * so the polling task can skip a new request while the passenger has not moved and a walk
     * route is still shown.
     */
    private var cachedStartLatLng: VehicleLatLng? = null
    /**
     * Latest passenger position reported through showPaxIcon or showPassengerIcon;
     * requestWalkRoute starts the walk route from it and hidePaxIcon and clear reset it.
     */
    private var cachedEndLatLng: VehicleLatLng? = null
    private var needsRedraw = false
    /**
     * Read from the growth module config on first access only; any exception from the lookup or a
     * null value gives false.
     */
    private val useNewHighlightStrategy by lazy {
        runCatching {
            ConfigCenterManager.Companion
                .getInstance()
                .getModuleConfig("growth").getBoolean("highlight_route_new_method", false)
                ?: false
        }.getOrDefault(false)
    }
    /**
     * Padding last passed to zoomToFit; zoomToFitRoute rebuilds it from currentPadding plus the
     * bubble insets before every fit.
     */
    private var mapPadding = IVehicleMap.Padding(dp2px(90), dp2px(70),
        dp2px(90), dp2px(366))
    private var cameraPadding = IVehicleMap.Padding(dp2px(90), dp2px(70),
        dp2px(90), dp2px(366))
    // 存储动画、在用户操作后需要移除的poi覆盖物
    private val poiMarkers = ArrayList<IVehicleMarker>(10)
    // 起点、目的地图标，乘客图标
    internal val paxMarkers = ArrayList<IVehicleMarker>(10)
    private val poiMarkers2 = ArrayList<IVehicleMarker>(10)
    private val driverMarkers = ArrayList<IVehicleMarker>(10)
    // isFollowingCamera 为 true 时添加的路线信息标记
    private val paxWalkEtaMarkers = ArrayList<IVehicleMarker>(10)
    /**
     * Destroyed and emptied by the zoom observer in initObserver whenever the level drops below
     * paxEtaMinutes or first rises to it.
     */
    private val paxWaypointMarkers = ArrayList<IVehicleMarker>(10)
    private val lastUpdateTime = 1000L
    /**
     * Driving route overlays from drawDrivePath and drawDrivePathProjection; clear calls clear on
     * each and empties the list.
     */
    val overlays = ArrayList<IVehicleOverlay>(3)
    /**
     * The walk route overlay: drawWalkRoute clears the old ones before adding, so it holds at most
     * one and size 0 means no walk route is shown.
     */
    private val routeOverlays = ArrayList<IVehicleOverlay>(3)
    /**
     * Filled by refresh and drained by its coroutine in the order pendingOnMapReady,
     * pendingOnPaxMoved, pendingWaypoints; clear empties them so tasks of an older order never run
     * for a new one.
     */
    private var pendingOnMapReady: MutableList<Runnable> = ArrayList()
    private var endActions: MutableList<Runnable> = ArrayList()
    private var pendingOnPaxMoved: MutableList<Runnable> = ArrayList()
    /**
     * Run by the zoom observer in initObserver when the zoom level first reaches paxEtaMinutes;
     * clear does not empty this list.
     */
    private var pendingOnDriverMoved: MutableList<Runnable> = ArrayList()
    private var pendingDrawTasks: MutableList<Runnable> = ArrayList()
    private var pendingOnWaypointChange: MutableList<Runnable> = ArrayList()
    private var pendingMarkerTasks: MutableList<Runnable> = ArrayList()
    /**
     * Points the camera fits: route polylines plus stop coordinates added by refresh;
     * zoomToFitRoute only moves the camera when it holds at least two points.
     */
    private val driverTrack = LinkedList<VehicleLatLng>()
    /**
     * 缓存的起点任务
     */
    private var arrivalTasks: MutableList<Runnable> = ArrayList()
    /**
     * 缓存的终点任务
     */
    private var dropoffTasks: MutableList<Runnable> = ArrayList()
    /**
     * 缓存的途径点任务
     */
    private var waypointTasks: MutableList<Runnable> = ArrayList()
    /**
     * Matched by exact latitude and longitude in countPoisAtLocation; emptied by clear.
     */
    internal var paxWaypoints: MutableList<VehiclePoi> = ArrayList()
    /**
     * Compared with the zoom level in initObserver: below 13 the waypoint markers are removed, at
     * 13 or more the pendingOnDriverMoved tasks run.
     */
    private var paxEtaMinutes: Int = 13
    private var driverEtaMinutes: Int = dp2px(15)
    /**
     * Posted with the distance and duration of each drawn driving route; postValue lets it be set
     * from any thread, and getDistanceAndDuration exposes it read-only.
     */
    protected var distanceAndDuration: MutableLiveData<Pair<Float, Long>> =
        MutableLiveData()
    /**
     * Legs computed by computeAndPostRouteSegments, or null when fewer than two distinct stops
     * remain or the computation throws.
     */
    protected val routeSegmentLiveData: MutableLiveData<RouteSegmentPlanResult> =
        MutableLiveData()
    /**
     * Driver-to-pickup text, subtitle and raw distance and duration posted by showEtaInfo;
     * getDriverToPaxEatInfo exposes it read-only.
     */
    var driverToPaxEatInfo: MutableLiveData<HitchDriverToPaxEatInfo?> =
        MutableLiveData(null)
    /**
     * Holds the walk route task handlePaxWalkRoute sets; it is started there for a passenger in
     * status 40 and stopped there otherwise, in clear and when the app goes to the background.
     */
    private var pollingTimer = Timer()
    /**
     * Scoped to this fragment's ViewModelStore with the default key, so it yields the same
     * instance as orderDetailModelVM.
     */
    private val mHitchDriverOrderDetailModelVM by lazy {
        ViewModelProviders.of(this).get(HitchDriverOrderDetailModelVM::class.java)
    }

    /**
     * Passenger icon markers keyed by passenger id; clear destroys them all and hidePaxIcon
     * destroys one.
     */
    private val mUserIconMarkerMap by lazy { HashMap<String, IVehicleMarker>() }


    private val mPaxWalkEtaMarkerMap by lazy { HashMap<String, IVehicleMarker>() }


    private val mPaxWalkEtaMap by lazy { HashMap<String, HitchPaxRouteInfo>() }


    private val mContinuationList by lazy { CopyOnWriteArraySet<Continuation<AMapLocation>>() }


    private val mOnLocationChangedListener: LocationSource.OnLocationChangedListener by lazy {
        LocationChangedListener(this)
    }


    private val mOnLocationFailListener: LocationManager.OnLocationFailListener by lazy {
        LocationFailListener(this)
    }


    /**
     * Registered with observeForever in initObserver, so it stays active outside the fragment
     * lifecycle and is removed explicitly in onDestroy.
     */
    private val backgroundObserver = Observer<Boolean> {
        onBackgroundChanged(it)
    }

    /**
     * Places the drop-off label and its point marker; a true poiNecessary becomes anchorUValue 1
     * and false becomes 0, and the same-point tag is never used for the drop-off.
     */
    fun showPaxEndPoi(paxOrderDetail: HitchPaxOrderDetailModel, poiNecessary: Boolean) {
        addPoiMarkers(
            1,
            paxOrderDetail.endPoi,
            if (poiNecessary) 1f else 0f,
            false
        )
    }

    /**
     * Pickup marker for another passenger; index picks one of three icons in addNumberedMarker,
     * cycling for larger indexes.
     */
    fun updateDriverStartPoint(index: Int, driverLatLng: VehicleLatLng) {
        addNumberedMarker(index, 0, driverLatLng)
    }

    /**
     * Drop-off marker for another passenger, numbered the same way as updateDriverStartPoint so
     * both ends of one passenger share an index.
     */
    fun updateDriverEndPoint(index: Int, driverLatLng: VehicleLatLng) {
        addNumberedMarker(index, 1, driverLatLng)
    }

    /**
     * Plain start marker for another passenger when the order is not the six-point layout.
     */
    fun addStartLatLng(poiLatLng: VehicleLatLng) {
        addPositionMarker(0, poiLatLng, -1.0f)
    }

    fun addEndLatLng(poiLatLng: VehicleLatLng) {
        addPositionMarker(1, poiLatLng, -1.0f)
    }

    /**
     * Queued by refresh for service orders; the drop-off keeps its own running index so drop-off
     * icons are numbered separately from pickups.
     */
    fun updateEndPoi(index: Int, paxOrderDetail: HitchPaxOrderDetailModel) {
        drawWaypointMarker(
            index,
            1,
            paxOrderDetail.endPoi
        )
    }

    /**
     * Draws the current passenger's waypoints without delete buttons.
     */
    protected fun applyPaxWaypoints(paxWaypoints: List<VehiclePoi>) {
        drawPaxWaypoints(paxWaypoints, false)
    }

    /**
     * One marker per waypoint of other passengers, with no label or number; each goes into
     * poiMarkers so clear removes it.
     */
    fun applyOtherPaxWaypoints(paxWaypoints: List<VehiclePoi>) {
        addWaypointMarkers(paxWaypoints)
    }

    /**
     * A true poiNecessary gives anchorUValue 0 here while showEndPoi gives 1 for the same flag, so
     * the pickup and drop-off labels lean to opposite sides.
     */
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

    /**
     * Flags and insets below are read by other classes; bottomInset is added to the bottom padding
     * by zoomToFitRoute, grows with bubble heights and goes back to 0 in clear.
     */
    var driverRouteVisible = false

    var bottomInset = 0

    /**
     * Set from HitchABUtil.isMapUIReform in initHitchAb; stays false when the fragment has no
     * context then.
     */
    var isMapReady = false

    /**
     * Deferred until the fragment is resumed, so the marker factory is only used while the map is
     * showing.
     */
    fun drawRouteStartAndEndMarker(type: Int, latLng: VehicleLatLng) {
        lifecycleScope.launchWhenResumed {
            addPositionMarker(type, latLng)
        }
    }

    /**
     * Used when a charter order's pickup and drop-off coincide: a point marker plus a tag image
     * beside it, both kept in poiMarkers; returns without drawing when the fragment has no
     * context.
     */
    fun addSamePoiTag(poi: VehiclePoi, anchorUValue: Float) {
        val context = context ?: return
        val pointMarker = mapDelegate.getMarkerFactory().createMarker(
            36,
            poi,
            false,
            Bundle().apply { putFloat("anchorUValue", anchorUValue) }
        ).setPosition(poi.vehicleLatLng)
        poiMarkers.add(pointMarker)
        // Half the point marker's height; the tag is lifted by this amount so it lines up with the
        // upper half of the marker.
        val pointMarkerHalfHeight = pointMarker.getHeight() / 2f
        val tagRes = if (anchorUValue < 0.5f) {
            R.drawable.hitch_map_same_poi_tag_left
        } else {
            R.drawable.hitch_map_same_poi_tag_right
        }
        val view = ImageView(context).apply {
            setImageResource(tagRes)
            adjustViewBounds = true
        }
        // Measuring with UNSPECIFIED specs gives the image's own size, which the anchor ratios
        // below divide by.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Lift the tag so it sits beside the upper half of the point marker, overlapping it by 3dp
        val anchorV = if (view.measuredHeight > 0) {
            -(pointMarkerHalfHeight - 3.dp) / view.measuredHeight
        } else {
            // A zero height would make the ratio divide by zero, so the tag then keeps its anchor
            // at its top edge.
            0f
        }
        // Shift the tag 8dp away from the marker, on the side given by anchorUValue
        val anchorU = when {
            // Worked example: with a measured width of 60px and 8dp equal to 24px, anchorU is -0.4
            // here or 1.4 in the branch below, offsetting the view 24px to one side of the point.
            anchorUValue < 0.5f -> -(8.dp / view.measuredWidth.toFloat())
            else -> 1f + 8.dp / view.measuredWidth.toFloat()
        }
        val tagMarker = mapDelegate.getMarkerFactory().createMarker(
            view, poi.vehicleLatLng, anchorU, anchorV, 7f
        ).setPosition(poi.vehicleLatLng)
        poiMarkers.add(tagMarker)
    }

    /**
     * Builds but does not store the marker; addDirectionalPoi and addStandbyPoi choose which list
     * holds it. anchorUValue -0.1 or 1.1 places the label just past one side of the point.
     */
    fun addPoiLabelMarker(poi: VehiclePoi, rightDirection: Boolean): IVehicleMarker {
        val builder = mapDelegate.getMarkerFactory()
        return builder.createMarker(
            37,
            poi,
            extraData = Bundle().apply {
                putFloat("anchorUValue", if (rightDirection) -0.1f else 1.1f)
                putFloat("textSize", 11f)
                putBoolean("isBold", false)
            }
        ).setPosition(poi.vehicleLatLng)
    }

    /**
     * Base padding before bubble insets. Reading it before initPadding, applyPadding or
     * updatePaddingForOrder sets it throws, which is why bindDriverOrder and refreshOverlays check
     * isInitialized first.
     */
    lateinit var currentPadding: IVehicleMap.Padding

    /**
     * These three queues are run newest first and emptied by dispatchPendingRunnables.
     */
    var filterType = mutableListOf<Runnable>()

    var matchJob = mutableListOf<Runnable>()

    var announceJob = mutableListOf<Runnable>()

    /**
     * Replaces any walk route already drawn and returns the new route's distance and duration
     * together with its overlay, so callers can clear it later.
     */
    suspend fun drawWalkRoute(
        startLatLng: VehicleLatLng,
        endLatLng: VehicleLatLng,
        routeOptions: VehicleRouteOptions,
        businessSceneId: String
    ): HitchPaxRouteInfo {
        for (item in routeOverlays) item.clear()
        routeOverlays.clear()

        val routeDelegate = mapDelegate.getVehicleRoute()
        val overlay = routeDelegate.addWalkRoute(
            startLatLng, endLatLng, routeOptions,
            businessSceneId,
            activity?.localClassName ?: ""
        )
        routeOverlays.add(overlay)

        val distanceTime = overlay.getDistanceAndDuration()

        return HitchPaxRouteInfo().apply {
            totalDistance = distanceTime.first
            totalTime = distanceTime.second
            routeOverlay = overlay
        }
    }

    /**
     * For a current passenger in status 40 the camera centres on the pickup at the level for 500
     * m: the first threshold above 500 is 1000 at position 4, giving 18 - 4 + 3 = 17. Any other
     * state fits the whole route instead.
     */
    fun focusPaxStartPoint(driverOrder: HitchDriverOrderDetailModel) {
        val paxOrder = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
        if (paxOrder != null && paxOrder.paxOrderStatus == 40) {
            val zoomLevel = getZoomLevelForDistance(500)
            // Shifts the map centre by half of the bottom padding so the pickup stays in the
            // visible area above the bottom panel.
            setCenterOffset(currentPadding.bottom / 2)
            mapDelegate.getVehicleMap().zoomTo(zoomLevel.toFloat())
            mapDelegate.getVehicleMap().moveTo(paxOrder.startPoi.vehicleLatLng)
        } else {
            zoomToFitRoute()
        }
    }

    /**
     * Deferred until resumed, then hands the icon lists evenWaypointTypes and oddWaypointTypes to
     * the five-argument drawWaypointMarker together with the index.
     */
    fun drawWaypointMarker(index: Int, type: Int, poi: VehiclePoi) {
        lifecycleScope.launchWhenResumed {
            drawWaypointMarker(
                type,
                poi,
                evenWaypointTypes,
                index,
                oddWaypointTypes
            )
        }
    }

    /**
     * Null when every via point is the start or the end: then there are no via points to route
     * through.
     */
    private fun List<VehicleLatLng>.nullIfEndpointsMatch(
        start: VehicleLatLng,
        end: VehicleLatLng
    ): ArrayList<VehicleLatLng>? = if (all { it == start || it == end }) null else ArrayList(this)

    /** The via points without those equal to the start or the end. */
    private fun List<VehicleLatLng>.filterEndpointsInWaypoints(
        start: VehicleLatLng,
        end: VehicleLatLng
    ): ArrayList<VehicleLatLng> = filterTo(ArrayList()) { it != start && it != end }

    /**
     * Worked example: start A, end B and waypoints [A, C, B] give [A, C, B]; waypoints [A, B], an
     * empty list or null give [A, B], because all on an empty list is true and
     * nullIfEndpointsMatch then returns null.
     */
    fun assembleRoutePoints(
        start: VehicleLatLng,
        end: VehicleLatLng,
        waypointList: List<VehicleLatLng>?
    ): List<VehicleLatLng> {
        val middle = waypointList
            ?.nullIfEndpointsMatch(start, end)
            ?.filter { it != start && it != end }
            ?: emptyList()
        return listOf(start) + middle + listOf(end)
    }

    /**
     * For map style 1 the order view and endpoint markers are refreshed first; resolveMapStyle
     * turns an order with six stops into style 4, which skips this. Then the three queues run from
     * the last added task to the first and are emptied.
     */
    fun dispatchPendingRunnables(
        driverOrder: HitchDriverOrderDetailModel,
        driverEta: HitchDriverRouteInfo?,
        forceUpdate: Boolean
    ) {
        if (resolveMapStyle(driverOrder) == 1) {
            updateDriverOrderView(driverOrder, driverEta, forceUpdate)
            addEndpointMarkers(driverOrder)
        }

        // forceShow follows the current passenger's entries in transportOrder: status -1 or 60
        // makes it true, and the last matching entry decides.
        var forceShow = false
        driverOrder.transportOrder.forEach {
            driverOrder.paxOrderDetailList[it.paxOrderId]?.let { paxOrderModel ->
                if (it.paxOrderId != driverOrder.cPaxOrderId) return@forEach
                forceShow = paxOrderModel.paxOrderStatus == -1
                    || paxOrderModel.paxOrderStatus == 60
            }
        }

        matchJob.indices.reversed().forEach { i ->
            val runnable = matchJob[i]
            // With forceShow only the task at index 0, the first one added, still runs; otherwise
            // every task runs.
            if (!forceShow || i == 0) runnable.run()
        }
        matchJob.clear()

        filterType.indices.reversed().forEach { i ->
            val runnable = filterType[i]
            if (!forceShow || i == 0) runnable.run()
        }
        filterType.clear()

        announceJob.indices.reversed().forEach { i ->
            val runnable = announceJob[i]
            // No announce task runs when forceShow is true, though the queue is still emptied
            // below.
            if (!forceShow) runnable.run()
        }
        announceJob.clear()
    }

    /**
     * Prefers a fresh pickup-to-drop-off query; when that gives nothing it falls back to
     * routeEta's passenger leg, but only when both its distance and time are positive, otherwise
     * null.
     */
    suspend fun calcPaxOnlySegment(
        driverOrderDetailModel: HitchDriverOrderDetailModel,
        config: BubbleSubtitleDisplayConfig,
        routeEta: HitchDriverRouteInfo?,
    ): Pair<Float, Long>? {
        queryPaxSegment(driverOrderDetailModel, config)?.let { return it }
        if (routeEta == null) return null
        if (routeEta.paxDistance > 0f && routeEta.paxTime > 0) {
            val distance = routeEta.paxDistance.toFloat()
            val duration = routeEta.paxTime
            return Pair(distance, duration)
        }
        return null
    }

    /**
     * Truncates down to whole hundreds of metres: 99 m gives "0.1", 150 m gives "0.1", 1234 m
     * gives 12 hundreds, 1.2 km and "1.2", and 2050 m gives 2.0 km shown as "2". String.format
     * uses the default locale, so the decimal separator follows it.
     */
    @SuppressLint("DefaultLocale")
    fun formatDistance(distanceMeters: Float): String {
        if (distanceMeters < 100f) return "0.1"

        val hundredsOfMeters = (distanceMeters / 100).toInt()
        val kilometers = hundredsOfMeters / 10.0
        val floorValue = kilometers.toInt()

        return if (kilometers == floorValue.toDouble()) {
            floorValue.toString()
        } else {
            String.format("%.1f", kilometers)
        }
    }

    /**
     * The pickup-plus-trip figure. hasMultiple counts pickups and drop-offs of non-canceled
     * passengers, without waypoints; with no other stops and no driver end, or with a driver end
     * and style 2, the whole route is used. Otherwise the driver-to-pickup leg is added to the
     * passenger leg.
     */
    suspend fun calcPickupOrFullSegment(
        driverOrderDetailModel: HitchDriverOrderDetailModel,
        driverToPaxDistance: Float,
        driverToPaxDuration: Long,
        styleType: Int,
        config: BubbleSubtitleDisplayConfig,
        routeEta: HitchDriverRouteInfo?,
    ): Pair<Float, Long>? {
        if (routeEta == null) return null

        val hasMultiple = collectTransportPoints(driverOrderDetailModel, false, false).size > 2
        val hasEnd = driverOrderDetailModel.endPoi != null

        return when {
            !hasMultiple && !hasEnd -> Pair(routeEta.totalDistance.toFloat(), routeEta.totalTime)

            hasEnd && styleType == 2 -> Pair(routeEta.totalDistance.toFloat(), routeEta.totalTime)

            else -> {
                val paxSegment = queryPaxSegment(driverOrderDetailModel, config)
                    ?: if (routeEta.paxDistance > 0f && routeEta.paxTime > 0) {
                        kotlin.Pair(
                            routeEta.paxDistance.toFloat(),
                            routeEta.paxTime
                        )
                    } else {
                        // This return leaves the whole function, so with no passenger leg
                        // available the result is null rather than the driver leg alone.
                        return null
                    }
                // Worked example: a driver-to-pickup leg of 3000 m and 600 s plus a passenger leg
                // of 10000 m and 1200 s gives 13000 m and 1800 s.
                val totalDistance = driverToPaxDistance + paxSegment.first
                val totalDuration = driverToPaxDuration + paxSegment.second
                Pair(totalDistance, totalDuration)
            }
        }
    }

    /**
     * Worked examples: 90 s and 119 s give one minute, 120 s gives two, 3600 s gives one hour,
     * 3630 s gives one hour one minute because the 30 s remainder is raised to a minute, and 5400
     * s gives one hour thirty minutes.
     */
    fun formatDuration(seconds: Long): String {
        return when {
            seconds < 120 -> return "1分钟"
            seconds >= 3600 -> {
                val hours = seconds / 3600
                val remaining = seconds % 3600
                if (remaining == 0L) "${hours}小时"
                else "${hours}小时${
                    (remaining / 60)
                        .coerceAtLeast(1L)
                }分钟"
            }

            else -> "${seconds / 60}分钟"
        }
    }

    /**
     * Style 3 counts only the passenger's own trip; every other style goes through
     * calcPickupOrFullSegment. A null order gives null.
     */
    suspend fun calcSegmentForStyle(
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        driverToPaxDistance: Float,
        driverToPaxDuration: Long,
        styleType: Int,
        config: BubbleSubtitleDisplayConfig,
        routeEta: HitchDriverRouteInfo?,
    ): Pair<Float, Long>? {
        return driverOrderDetailModel?.let {
            if (styleType == 3) calcPaxOnlySegment(it, config, routeEta)
            else calcPickupOrFullSegment(
                it,
                driverToPaxDistance,
                driverToPaxDuration,
                styleType,
                config,
                routeEta
            )
        }
    }

    /**
     * Exposes the base class's animationZoomLevelLiveData read-only.
     */
    fun getDistanceLiveData(): LiveData<Float> {
        return animationZoomLevelLiveData
    }

    /**
     * Refits the camera to the route on each tick of the base class loop.
     */
    override fun onLoopTick() {
        zoomToFitRoute()
    }

    /**
     * Fills the config's template: %x becomes the formatted distance and %y the formatted
     * duration. For example "%x km, %y" with 12345 m and 1860 s gives "12.3 km, 31" followed by
     * the minute unit. A missing segment or template gives null.
     */
    suspend fun calculateSubtitleText(
        driverOrderDetailModel: HitchDriverOrderDetailModel,
        driverToPaxDistance: Float,
        driverToPaxDuration: Long,
        config: BubbleSubtitleDisplayConfig,
        routeEta: HitchDriverRouteInfo?,
    ): String? {
        val styleType = config.styleType
        val (distance, duration) = calcSegmentForStyle(
            driverOrderDetailModel,
            driverToPaxDistance,
            driverToPaxDuration,
            styleType,
            config,
            routeEta
        ) ?: return null

        val formattedDistance = formatDistance(distance)
        val formattedDuration = formatDuration(duration)

        return (config.distanceAndTimeFormat
            ?: return null).replace("%x", formattedDistance).replace("%y", formattedDuration)
    }

    /**
     * Waits at most 10 s for a location. The continuation joins continuationSet; a location
     * already held by LocationManager resumes all waiting callers at once and stops updates,
     * otherwise both listeners are registered and location starts under this class's name so the
     * listeners can resume the callers.
     */
    @MainThread
    suspend fun getCurLocation(context: Application): VehiclePoi? {
        val aMapLocation = try {
            withTimeout(10 * 1000L) {
                suspendCancellableCoroutine<AMapLocation?> { cont ->
                    continuationSet.add(cont)
                    val location = LocationManager.getInstance().curLocation
                    if (location != null) {
                        continuationSet.forEach { it.resume(location) }
                        continuationSet.clear()
                        LocationManager.getInstance()
                            .removeLocationChangedListener(locationChangedListener)
                        LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
                        LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
                    } else {
                        // On cancellation, the 10 s timeout included, the caller leaves the set
                        // and location updates stop once no caller is waiting any more.
                        cont.invokeOnCancellation {
                            continuationSet.remove(cont)
                            if (continuationSet.isEmpty()) {
                                LocationManager.getInstance()
                                    .removeLocationChangedListener(locationChangedListener)
                                LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
                                LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
                            }
                        }
                        LocationManager.getInstance().addLocationChangedListener(locationChangedListener)
                        LocationManager.getInstance().addOnLocationFailListener(locationFailListener)
                        LocationManager.getInstance().startLocation3(
                            context,
                            HitchDriverOrderDetailMapFragment::class.java.simpleName
                        )
                    }
                }
            }
        } catch (e: Exception) {
            null
        } ?: return null

        // A location that already carries a city code is used as it is; otherwise the city and
        // address come from a reverse-geocode within 100 m.
        if (!TextUtils.isEmpty(aMapLocation.cityCode)) {
            return VehiclePoi(
                lon = aMapLocation.longitude,
                lat = aMapLocation.latitude,
                shortAddr = aMapLocation.address,
                longAddr = aMapLocation.poiName,
                cityCode = aMapLocation.cityCode,
                cityName = aMapLocation.city,
                adCode = aMapLocation.adCode,
                adName = aMapLocation.district
            )
        }
        val req = HLReGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            reGeoQueryType = "regeo_query_type_gd"
            point = HLLatLonPoint(aMapLocation.latitude, aMapLocation.longitude)
            radius = 100F
            businessIdentify = "HitchDriverOrderDetailMapFragment_getCurLocation_Hitch"
            pageId = ActivityUtils.getTopActivity()?.localClassName ?: ""
            layLonType = "autonavi"
        }
        val reGeoResult = HLMapLbsManager.getReGeoAddress(context, req)
        val result = reGeoResult?.reGeoAddress ?: return null
        // The first nearby POI's address is preferred as the short address, with the formatted
        // address as fallback.
        val addr = result.pois.firstOrNull()?.address ?: result.formatAddress
        return VehiclePoi(
            lon = aMapLocation.longitude,
            lat = aMapLocation.latitude,
            shortAddr = addr,
            longAddr = result.formatAddress,
            cityCode = result.cityCode,
            cityName = result.cityName,
            adCode = result.adCode,
            adName = result.district
        )
    }

    /**
     * The order's stop points in transportOrder order: pickups, waypoints and drop-offs. With
     * [currentPaxOnly] only the current passenger's stops. Stops of a missing passenger order, of
     * one with status -1, or without a point are skipped.
     */
    fun getOrderLatLngs(order: HitchDriverOrderDetailModel, currentPaxOnly: Boolean): List<VehicleLatLng> =
        order.transportOrder.mapNotNull { t ->
            if (currentPaxOnly && t.paxOrderId != order.cPaxOrderId) return@mapNotNull null
            val pax = order.paxOrderDetailList[t.paxOrderId] ?: return@mapNotNull null
            if (pax.paxOrderStatus == -1) return@mapNotNull null
            when (t.transportType) {
                0 -> pax.startPoi?.vehicleLatLng
                1 -> pax.endPoi?.vehicleLatLng
                2 -> pax.waypoints?.getOrNull(t.waypointNo - 1)?.vehicleLatLng
                else -> null
            }
        }

    /**
     * Waypoints of the current passenger in transportOrder order; waypointNo is 1-based, and
     * numbers outside the passenger's waypoint list are skipped.
     */
    fun getPaxWaypointLatLngs(order: HitchDriverOrderDetailModel): List<VehicleLatLng> {
        val cPaxOrderId = order.cPaxOrderId
        val cPaxOrderDetail = order.paxOrderDetailList[cPaxOrderId] ?: return emptyList()
        val transportList = order.transportOrder
        // 按transportOrder顺序，提取途经点坐标
        return transportList.mapNotNull { t->
            if (t.paxOrderId == cPaxOrderId && t.transportType == 2) {
                cPaxOrderDetail.waypoints?.getOrNull(t.waypointNo - 1)?.vehicleLatLng
            } else null
        }
    }

    /**
     * 根据起点、途经点、终点坐标，计算各段距离与耗时并发布结果
     */
    fun computeAndPostRouteSegments(
        orderedStops: List<VehicleLatLng>,
        polyline: List<VehicleLatLng>,
        totalDistance: Float,
        totalDuration: Long
    ) {
        // Any exception is logged and turns into a null result, so observers are never left with
        // the previous plan.
        try {
            // 过滤相邻距离小于10m的点
            val filteredStops = buildList {
                for (pt in orderedStops) {
                    // Each stop is compared with the last kept one: A, then A2 five metres from A,
                    // then B keeps A and B only.
                    val last = lastOrNull()
                    if (last == null || MapUtils.calculateDistance(last, pt) >= 10f) {
                        add(pt)
                    }
                }
            }
            // One remaining stop has no leg to measure, so null is posted.
            if (filteredStops.size < 2) {
                routeSegmentLiveData.postValue(null)
                return
            }

            val durations = computeSegmentDurations(filteredStops, polyline, totalDistance, totalDuration)

            // 组装结果
            val segments = ArrayList<RouteSegmentResult>()
            for (i in 0 until filteredStops.size - 1) {
                // getOrElse gives an empty leg should the duration list be shorter than the stop
                // list.
                val (segDistance, segDuration) = durations.getOrElse(i) { Pair(0f, 0L) }
                val from = filteredStops[i]
                segments.add(
                    RouteSegmentResult(
                        from = from,
                        to = filteredStops[i + 1],
                        distance = segDistance,
                        duration = segDuration
                    )
                )
            }
            // The last stop gets a closing entry with no next stop and zero distance and duration.
            segments.add(
                RouteSegmentResult(
                    filteredStops.last(), null, 0f, 0L
                )
            )

            val result = RouteSegmentPlanResult(
                totalDistance = totalDistance,
                totalDuration = totalDuration,
                segments = segments
            )
            routeSegmentLiveData.postValue(result)
        } catch (e: Exception) {
            Logger.e(
                "HitchDriverOrderDetailMapFragment",
                "computeAndPostRouteSegments error",
                e
            )
            routeSegmentLiveData.postValue(null)
        }
    }

    /**
     * Map touch is switched off and the old drawing is cleared before the coroutine starts. ETA
     * text appears only when a route came back, the order wants the new ETA style and the route
     * was drawn from the driver's location or start; bindDriverOrder then runs the marker tasks
     * queued on the way.
     */
    fun refreshNew(driverOrder: HitchDriverOrderDetailModel) {
        setMapTouchEnabled(false)
        currentDriverOrder = driverOrder
        clear()
        refreshJob = lifecycleScope.launchWhenResumed {
            resetMapState()
            val driverInfo = requestDriverRoute(driverOrder)
            updatePaxDistanceBubble(driverOrder, driverInfo)
            val needsEta = driverInfo != null && driverOrder.isNewStyleShowEtaInfo &&
                (driverInfo.hasDriverLoc || driverInfo.hasDriverStart)
            updateDriverEta(driverOrder, driverInfo, needsEta)
            handlePaxWalkRoute(driverOrder)
            bindDriverOrder(driverOrder)
        }
    }

    /**
     * Counts by exact equality of latitude and longitude.
     */
    fun countPoisAtLocation(poi: VehiclePoi): Int {
        return paxWaypoints.count { it.lat == poi.lat && it.lon == poi.lon }
    }

    /**
     * Worked examples: 40 m gives 21, 300 m gives 18 because 500 is the first threshold above it
     * at position 3, and 1500 m gives 16 through 2000 at position 5.
     */
    fun getZoomLevelForDistance(distance: Long): Int {
        // 根据路线总距离动态调整zoom，距离越大zoom越小
        val zoomLevels = listOf(50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000)
        for (i in zoomLevels.indices) {
            if (zoomLevels[i] > distance) return (18 - i + 3)
        }
        return 18
    }

    /** The driver order last shown, or null before the first one. */
    fun getCurrentDriverOrder(): HitchDriverOrderDetailModel? = currentDriverOrder

    /**
     * Positions of the current passenger's pickup and drop-off among all stops of non-canceled
     * passengers, waypoints included; -1 means not found. For stops [other pickup, current pickup,
     * waypoint, current drop-off] the result is (1, 3). These match collectTransportPoints(order,
     * true, false) as long as every waypoint number resolves.
     */
    fun getOrderIndexes(driverOrder: HitchDriverOrderDetailModel): Pair<Int, Int> {
        val cPaxOrderId = driverOrder.cPaxOrderId
        val poiRelList = driverOrder.transportOrder
        var pickupIndex = -1
        var destIndex = -1
        var validIndex = 0
        for (t in poiRelList) {
            val detail = driverOrder.paxOrderDetailList[t.paxOrderId] ?: continue
            if (detail.paxOrderStatus == -1) {
                continue
            }
            when (t.transportType) {
                0 -> {
                    if (t.paxOrderId == cPaxOrderId) {
                        pickupIndex = validIndex
                    }
                }
                1 -> {
                    if (t.paxOrderId == cPaxOrderId) {
                        destIndex = validIndex
                    }
                }
                2 -> {
                }
                else -> continue
            }
            validIndex++
        }
        return Pair(pickupIndex, destIndex)
    }

    // 是否正在刷新路线
    private var routeRefreshing = false

    /**
     * Queries the driver-to-pickup route, builds the ETA bubble, posts its text on
     * driverToPaxEatInfo, pins the bubble at the pickup and widens the insets before refitting.
     * Returns at once when either point is missing.
     */
    @SuppressLint("InflateParams")
    internal fun showEtaInfo(
        driverStartLatLng: VehicleLatLng?,
        cUserStartLatLng: VehicleLatLng?,
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        routeEta: HitchDriverRouteInfo?
    ) {
        if (driverStartLatLng == null || cUserStartLatLng == null) {
            return
        }

        lifecycleScope.launchWhenResumed {
            val drivePath =
                queryDrivePath(driverStartLatLng, cUserStartLatLng, driverOrderDetailModel, ACTION_FETCHING_PAX_LOCATION, null)
                    ?.drivePath
            val bestDrivePath = drivePath?.firstOrNull()

            // 刷新路线时取距离最短的路线
            val shortestDrivePath = if (routeRefreshing) {
                // A path with a null distance counts as 0.0 here and so wins the minimum.
                drivePath?.minByOrNull { it?.distance?.toDouble() ?: 0.0 }
            } else {
                bestDrivePath
            }

            val targetDrivePath = shortestDrivePath ?: return@launchWhenResumed
            val distanceEta = targetDrivePath.distance
            val timeEta = targetDrivePath.duration
            val distance: String = formatDistance(distanceEta)
            val time: String = formatDuration(timeEta)
            
            // 检查是否需要显示下方文案
            val bubbleSubtitleConfig = driverOrderDetailModel?.bubbleSubtitleConfig
            // The subtitle line needs a config that is shown and has a non-empty template, and the
            // order must not be a charter order.
            val needShowSubtitle = bubbleSubtitleConfig != null
                && bubbleSubtitleConfig.show
                && !bubbleSubtitleConfig.distanceAndTimeFormat.isNullOrEmpty()
                && driverOrderDetailModel?.isCharterOrder != true
            
            // 创建气泡视图
            val (etaView, subtitleText) = createEtaBubbleView(
                needShowSubtitle,
                distance,
                time,
                driverOrderDetailModel,
                distanceEta,
                timeEta,
                bubbleSubtitleConfig,
                routeEta
            )
            
            // The text reads as distance to the start followed by the time, with the subtitle or
            // an empty string.
            driverToPaxEatInfo.postValue(
                HitchDriverToPaxEatInfo("距起点$distance 约$time", subtitleText ?: "", distanceEta, timeEta)
            )
            
            // measure(0, 0) is an UNSPECIFIED measure with size 0, giving the bubble its natural
            // width and height.
            etaView.measure(0, 0)
            val etaMaxWidth = etaView.measuredWidth
            val etaMaxHeight = etaView.measuredHeight
            // Anchor V of 1.75 lifts the bubble three quarters of its own height above the pickup;
            // the marker is moved to the pickup by setPosition.
            poiMarkers +=
                mapDelegate.getMarkerFactory().createMarker(etaView, driverStartLatLng, 0.5F, 1F + 0.75F, 7F)
                    .setPosition(cUserStartLatLng)
            // The top room must hold the bubble plus the driver marker under it, so it only grows
            // here.
            topInset = max(topInset, etaMaxHeight + (driverMarker?.getHeight() ?: 35.dpToPx()))
            maxMarkerWidth = Math.max((etaMaxWidth / 2), maxMarkerWidth)
            startMarkerWidth = Math.max((etaMaxWidth / 2), startMarkerWidth)

            // 重新设置路牌边界
            refreshOverlays()
        }
    }

    /**
     * 创建ETA气泡视图，根据条件决定是否包含第三行文案
     */
    private suspend fun createEtaBubbleView(
        needShowSubtitle: Boolean,
        distanceStr: String,
        timeStr: String,
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        distanceEta: Float,
        timeEta: Long,
        bubbleSubtitleConfig: BubbleSubtitleDisplayConfig?,
        routeEta: HitchDriverRouteInfo?
    ): Pair<View, String?> {
        // The subtitle branch relies on needShowSubtitle, which is true only with a non-null order
        // and config, so the !! below hold.
        if (!needShowSubtitle) {
            // 不需要第三行，使用原来的布局
            val etaView = LayoutInflater.from(requireContext())
                .inflate(R.layout.hl_vehicle_hitch_eta_layout, null)
            etaView.findViewById<TextView>(R.id.textDistance).text = distanceStr
            etaView.findViewById<TextView>(R.id.textTime).text = timeStr
            return Pair(etaView, null)
        } else {
            // 需要第三行，使用新布局
            val etaView = LayoutInflater.from(requireContext())
                .inflate(R.layout.hl_vehicle_hitch_eta_with_subtitle_layout, null)
            etaView.findViewById<TextView>(R.id.textDistance).text = distanceStr
            etaView.findViewById<TextView>(R.id.textTime).text = timeStr
            
            // 设置第三行文案（异步）
            val subtitleText = calculateSubtitleText(
                driverOrderDetailModel!!,
                distanceEta,
                timeEta,
                bubbleSubtitleConfig!!,
                routeEta
            )
            
            // When no subtitle can be computed the layout's own text stays in place.
            if (subtitleText != null) {
                etaView.findViewById<TextView>(R.id.textSubtitle).text = subtitleText
            }
            
            return Pair(etaView, subtitleText)
        }
    }

    fun getDistanceAndDuration(): LiveData<Pair<Float, Long>> = distanceAndDuration

    /**
     * Goes straight to the underlying map's UI settings.
     */
    fun enableCompass() {
        mapView.map.uiSettings.setCompassEnabled(true)
    }

    /**
     * Kept in paxWalkEtaMarkers while the camera follows, otherwise in poiMarkers; clear destroys
     * both.
     */
    fun addDirectionalPoi(poi: VehiclePoi, rightDirection: Boolean) {
        val startMarker = addPoiLabelMarker(poi, rightDirection)
        if (isFollowingCamera) {
            paxWalkEtaMarkers.add(startMarker)
        } else {
            poiMarkers.add(startMarker)
        }
    }

    /**
     * Cuts after textLength characters and adds an ellipsis: "abcdefghijk" with 9 gives
     * "abcdefghi..."; null or empty gives "".
     */
    fun truncateText(content: String?, textLength: Int): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        var resultText = content
        if (resultText.length > textLength) {
            resultText = resultText.substring(0, textLength) + "..."
        }
        return resultText
    }

    /**
     * Records the passenger's position first, then draws or moves that passenger's icon only when
     * the shown order belongs to this passenger; otherwise all icons in paxWalkEtaMarkerMap are
     * destroyed.
     */
    internal fun showPassengerIcon(passengerJourneyGuid: String, latLng: VehicleLatLng, icon: ImageView) {
        lifecycleScope.launchWhenResumed {
            cachedEndLatLng = latLng
            val orderDetailModel = orderDetailModelVM.value.getDetailLiveData().value
            if (orderDetailModel == null || !TextUtils.equals(orderDetailModel.cPaxOrderId, passengerJourneyGuid)) {
                // 删掉全部步速Marker
                for ((_, value) in paxWalkEtaMarkerMap) {
                    value.destroy()
                }
                paxWalkEtaMarkerMap.clear()
                return@launchWhenResumed
            }
            val paxMarker = paxWalkEtaMarkerMap.get(passengerJourneyGuid)
            if (paxMarker != null) {
                paxMarker.updatePosition(latLng)
            } else {
                // A 30.5dp background with the 25dp icon centred on it; zIndex -9 keeps it under
                // the other markers.
                val backgroundView = ImageView(requireContext()).apply {
                    setImageResource(R.drawable.hitch_vehicle_map_icon_background)
                }
                val layout = FrameLayout(requireContext()).apply {
                    addView(
                        backgroundView,
                        FrameLayout.LayoutParams(30.5.dpToPx(), 30.5.dpToPx())
                    )
                    addView(
                        icon,
                        FrameLayout.LayoutParams(25.dpToPx(), 25.dpToPx(), Gravity.CENTER)
                    )
                }
                mapDelegate.getMarkerFactory().createMarker(layout, latLng, zIndex = -9f)
                    .setPosition(latLng).also {
                        paxWalkEtaMarkerMap[passengerJourneyGuid] = it
                    }
            }
        }
    }

    /**
     * Same list choice as addDirectionalPoi, but the label goes to paxMarkers when the camera is
     * not following.
     */
    internal fun addStandbyPoi(poi: VehiclePoi, rightDirection: Boolean) {
        val startMarker = addPoiLabelMarker(poi, rightDirection)
        if (isFollowingCamera) {
            paxWalkEtaMarkers.add(startMarker)
        } else
            paxMarkers.add(startMarker)
    }

    private val orderDetailModelVM: Lazy<HitchDriverOrderDetailModelVM> = lazy {
        ViewModelProvider(this)[HitchDriverOrderDetailModelVM::class.java]
    }

    var enabled = false

    /**
     * Waiting location callers handed out by getLocationCallbacks.
     */
    private val continuationList = lazy {
        CopyOnWriteArraySet<Continuation<AMapLocation>>()
    }

    fun getDriverToPaxEatInfo(): LiveData<HitchDriverToPaxEatInfo?> {
        return driverToPaxEatInfo
    }

    /**
     * Like showPassengerIcon, but the background bitmap is loaded on the IO dispatcher and turned
     * by bearing. After placing the icon, a passenger in ride with status 40 also gets a walk ETA
     * bubble.
     */
    fun showPaxIcon(
        passengerJourneyGuid: String,
        latLng: VehicleLatLng,
        icon: ImageView,
        bearing: Float
    ) {
        lifecycleScope.launchWhenResumed {
            cachedEndLatLng = latLng
            // 当前订单不是该乘客时清除所有乘客图标
            var orderDetailModel =
                getOrderDetailModelVM().getDetailLiveData().value
                    ?.takeIf { TextUtils.equals(it.cPaxOrderId, passengerJourneyGuid) }
                    ?: run {
                        // Every icon is destroyed when the shown order is not this passenger's, so
                        // no stale passenger stays on the map.
                        paxWalkEtaMarkerMap.forEach {
                            it.value.destroy()
                        }
                        paxWalkEtaMarkerMap.clear()
                        return@launchWhenResumed
                    }

            if (paxWalkEtaMarkerMap.containsKey(passengerJourneyGuid)) {
                paxWalkEtaMarkerMap[passengerJourneyGuid]!!.updatePosition(latLng)
            } else {
                // A null bitmap, as when the fragment has no context, falls back to the drawable
                // resource without rotation.
                val bitmap = getPaxIconBG()
                context?.let { context ->
                    val imageView = ImageView(context).apply {
                        when (bitmap) {
                            null -> setImageResource(R.drawable.hitch_vehicle_map_icon_background)
                            else -> {
                                setImageBitmap(bitmap)
                                rotation = bearing
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                        }
                    }

                    val iMarkerFactory = mapDelegate.getMarkerFactory()
                    val frameLayout = FrameLayout(context).apply {
                        addView(
                            imageView,
                            FrameLayout.LayoutParams(40.dp2px(), 40.dp2px())
                        )
                        addView(
                            icon,
                            FrameLayout.LayoutParams(20.dp2px(), 20.dp2px(), Gravity.CENTER)
                        )
                    }


                    val marker = iMarkerFactory.createMarker(
                        frameLayout,
                        latLng,
                        zIndex = -9f,
                    ).setPosition(latLng)
                    paxWalkEtaMarkerMap[passengerJourneyGuid] = marker
                }
            }
            val paxOrderDetail =
                orderDetailModel.paxOrderDetailList[orderDetailModel.cPaxOrderId]
                    ?: return@launchWhenResumed
            val onBoard = isPaxInRide(orderDetailModel)
            // Walk ETAs only show while isPaxInRide holds and the passenger's status is 40.
            if (!onBoard || paxOrderDetail.paxOrderStatus != 40) return@launchWhenResumed
            var paxRouteInfo: HitchPaxRouteInfo? = paxWalkEtaMap[passengerJourneyGuid]
            // A new walk route is requested only when none is drawn; otherwise the cached info for
            // this passenger is reused, and with no cache nothing is updated.
            if (routeOverlays.size == 0) {
                getCurrentDriverOrder()?.run {
                    paxRouteInfo = requestWalkRoute(this)
                }
            }
            paxRouteInfo?.run {
                updateEtaMarker(passengerJourneyGuid, latLng, this)
            }
        }
    }

    /**
     * index picks the icon by modulo over the pickup or drop-off icon list; z-index 9 lifts it
     * above the route. Types other than 0 and 1 draw nothing.
     */
    fun addPoiMarker(index: Int, type: Int, poi: VehiclePoi) {
        when (type) {
            0 -> {
                mapDelegate.getMarkerFactory().createMarker(
                    HitchDriverOrderMapFragment.paxStartIconIds
                        .run { get(index % this.size) }
                ).apply {
                    getOption()?.setZIndex(9f)
                }.setPosition(poi.vehicleLatLng).let {
                    poiMarkers.add(it)
                }
            }

            1 -> {
                mapDelegate.getMarkerFactory().createMarker(
                    HitchDriverOrderMapFragment.paxEndIconIds
                        .run { get(index % this.size) }
                ).apply {
                    getOption()?.setZIndex(9f)
                }.setPosition(poi.vehicleLatLng).let {
                    poiMarkers.add(it)
                }
            }
        }
    }

    fun getLocationCallbacks(): CopyOnWriteArraySet<Continuation<AMapLocation>> {
        return continuationList.value
    }

    /**
     * The JVM name keeps this extension from clashing with the member truncateText(String?, Int),
     * which compiles to the same signature.
     */
    @JvmName("truncateTextExt")
    private fun String?.truncateText(maxLength: Int): String {
        if (isNullOrEmpty()) return ""
        return if (length > maxLength) "${substring(0, maxLength)}..." else this
    }

    /**
     * Address cut to nine characters, an optional 28dp head image in front, and an arrow that sits
     * below the bubble when upDirection is true or above it, turned 180 degrees, when false;
     * anchor V 1.2 or -0.2 puts the bubble above or below the point.
     */
    fun showPaxInfo(paxPoi: VehiclePoi, paxHeadImageId: Int, upDirection: Boolean) {
        lifecycleScope.launchWhenResumed {
            val marker = LayoutInflater.from(requireContext()).inflate(
                R.layout.hl_vehicle_hitch_pax_bubble_layout,
                null
            )
            marker.findViewById<TextView>(R.id.textAddress).text =
                paxPoi.shortAddr.truncateText(9)

            marker.findViewById<LinearLayout>(R.id.paxBubble).apply {
                if (paxHeadImageId != 0) {
                    val iconSizePx = 28.dp2px()
                    val imageView = ImageView(requireContext())
                    imageView.setImageResource(paxHeadImageId)
                    this.addView(
                        imageView, 0, FrameLayout.LayoutParams(
                            iconSizePx,
                            iconSizePx,
                            Gravity.CENTER_VERTICAL
                        )
                    )
                }
            }
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL

            val bottomView = ImageView(requireContext())
            bottomView.setImageResource(R.drawable.mbc_map_bottom_view)
            if (!upDirection) {
                bottomView.rotation = 180f
            }

            marker.findViewById<LinearLayout>(R.id.paxBubbleMarker)
                .addView(bottomView, if (upDirection) 1 else 0, params)

            mapDelegate.getMarkerFactory().createMarker(
                marker,
                paxPoi.vehicleLatLng,
                0.5f,
                if (upDirection) 1.2f else -0.2f,
                7f,
            ).setPosition(paxPoi.vehicleLatLng)
                .let {
                    paxMarkers.add(it)
                }
        }
    }

    /**
     * 起终点是否跨城：跨城时起终点标记带上城市名
     */
    private fun isAcrossStartAndEnd(startPoi: VehiclePoi, endPoi: VehiclePoi): Boolean =
        startPoi.cityCode != endPoi.cityCode

    /**
     * 根据订单信息创建起点、终点和途径点的任务
     */
    fun scheduleTransportActions(driverOrder: HitchDriverOrderDetailModel) {
        val currentPaxOrder =
            driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId] ?: return
        // 起点经度是否小于终点经度
        val forward = currentPaxOrder.startPoi.lon < currentPaxOrder.endPoi.lon
        // 是否跨越终点和起点
        val acrossStartAndEnd = isAcrossStartAndEnd(
            currentPaxOrder.startPoi,
            currentPaxOrder.endPoi
        )
        // Only the current passenger's transport entries are used to queue tasks.
        val lastOrder = driverOrder.transportOrder.filter {
            it.paxOrderId == driverOrder.cPaxOrderId
        }

        // 处理起点
        when (lastOrder.firstOrNull {
            it.transportType == 0
        }) {
            null -> Unit
            else -> {
                // add(0) puts the task first, and bindDriverOrder runs the list from the start, so
                // the newest pickup task runs before older ones.
                arrivalTasks.add(0) {
                    showStartPoi(currentPaxOrder, forward, acrossStartAndEnd)
                }
            }
        }

        // 处理终点
        when (lastOrder.firstOrNull {
            it.transportType == 1
        }) {
            null -> Unit
            else -> {
                dropoffTasks.add(0) {
                    showEndPoi(currentPaxOrder, forward, acrossStartAndEnd)
                }
            }
        }

        // 处理途径点
        lastOrder.filter {
            it.transportType == 2
        }.mapNotNull {
            currentPaxOrder.waypoints?.getOrNull(it.waypointNo - 1)
        }.takeIf {
            it.isNotEmpty()
        }?.let {
            // 这里只创建任务，不执行
            waypointTasks.add {
                applyPaxWaypointList(it)
            }
        }
    }

    fun getOrderDetailModelVM(): HitchDriverOrderDetailModelVM {
        return orderDetailModelVM.value
    }

    val orderMarkerMap by lazy { hashMapOf<String, IVehicleMarker>() }

    /**
     * Keyed by passenger order id; showPaxIcon, showPassengerIcon and updateEtaMarker all store
     * their markers here.
     */
    val paxWalkEtaMarkerMap by lazy { hashMapOf<String, IVehicleMarker>() }

    /**
     * Last walk route info per passenger; updateEtaMarker rebuilds the bubble only when the new
     * info differs from this.
     */
    val paxWalkEtaMap by lazy { hashMapOf<String, HitchPaxRouteInfo>() }

    /**
     * Picks the list for showPaxInfoBubble markers; starts false, so they go to poiMarkers.
     */
    private var paxRouteDrawn = false

    /**
     * Builds a title and content bubble with an arrow toward the point. headImageId below 0 hides
     * the avatar and pads the text instead, 0 shows the default avatar and any other id shows that
     * image.
     */
    fun showPaxInfoBubble(
        location: VehicleLatLng,
        headImageId: Int,
        title: String,
        content: String,
        isTop: Boolean
    ) {
        lifecycleScope.launchWhenResumed {
            val context = requireContext()
            val inflater = LayoutInflater.from(context)
            val bubbleView = inflater.inflate(R.layout.hl_hitch_carpool_pax_bubble_layout, null).run {
                val titleVIew = findViewById<TextView>(R.id.titleTv)
                titleVIew.text = title

                val contentView = findViewById<TextView>(R.id.contentTv)
                contentView.text = content

                if (headImageId >= 0) {
                    val bubbleCtn = findViewById<LinearLayout>(R.id.paxBubble)
                    val iconSize = dpToPx(36)
                    val headerView = ImageView(requireContext()).apply {
                        val paxHeadImageId =
                            if (headImageId == 0) R.drawable.default_avatar else headImageId
                        setImageResource(paxHeadImageId)
                    }
                    bubbleCtn.addView(
                        headerView,
                        0,
                        FrameLayout.LayoutParams(iconSize,
                            iconSize,
                            Gravity.CENTER_VERTICAL))
                } else {
                    val bubbleCtn = findViewById<LinearLayout>(R.id.paxBubble)
                    val bubbleMakerCtn = findViewById<LinearLayout>(R.id.paxBubbleMarker)
                    // The text is padded to 20dp from the bubble edge minus paddings already
                    // there, never below 0; with 6dp and 4dp existing the texts get 10dp on each
                    // side.
                    val paddingLeft = dpToPx(20) - bubbleCtn.paddingStart - bubbleMakerCtn.paddingStart
                    val validPaddingLeft = paddingLeft.coerceAtLeast(0)

                    findViewById<TextView>(R.id.titleTv).apply {
                        updatePaddingRelative(start = validPaddingLeft, end = validPaddingLeft)
                    }
                    findViewById<TextView>(R.id.contentTv).apply {
                        updatePaddingRelative(start = validPaddingLeft, end = validPaddingLeft)
                    }
                }

                findViewById<LinearLayout>(R.id.paxBubbleMarker).let {
                    val lp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    val markerView = ImageView(requireContext()).apply {
                        setImageResource(R.drawable.hl_pax_bubble_down_arrow)
                        if (!isTop) rotation = 180f
                    }

                    // The arrow goes after the bubble at index 1 when isTop, otherwise before it
                    // and turned over.
                    it.addView(markerView, if (isTop) 1 else 0, lp)
                }

                this
            }

            bubbleView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val width = bubbleView.measuredWidth
            val height = bubbleView.measuredHeight

            val halfWidth = width / 2
            startMarkerWidth = max(halfWidth, startMarkerWidth)
            maxMarkerWidth = max(halfWidth, maxMarkerWidth)
            // topInset grows by the bubble height and bottomInset becomes that height plus the new
            // topInset: with topInset 0 and a 100px bubble they become 100 and 200.
            topInset += height
            bottomInset = height + topInset
            refreshOverlays()

            mapDelegate.getMarkerFactory().createMarker(
                bubbleView,
                location,
                0.5f,
                1.2f.takeIf { isTop } ?: -0.2f,
                7f
            ).setPosition(location)
                .also {
                    if (paxRouteDrawn) paxWalkEtaMarkers.add(it)
                    else poiMarkers.add(it)
                }
        }
    }

    /**
     * A single waypoint gets index -1; several are drawn from the last to the first with their own
     * indexes.
     */
    fun drawPaxWaypoints(paxWaypoints: List<VehiclePoi>, showDeleteIcon: Boolean) {
        if (paxWaypoints.size == 1) {
            drawPaxWaypointMarker(-1, paxWaypoints[0], showDeleteIcon)
        } else {
            for (i in paxWaypoints.size - 1 downTo 0) {
                drawPaxWaypointMarker(i, paxWaypoints[i], showDeleteIcon)
            }
        }
    }

    /**
     * Only drawn on VehicleMapGD maps; on others nothing happens. The delete callback is passed
     * only when showDeleteIcon is true and reports index -1 as 0.
     */
    fun drawPaxWaypointMarker(
        index: Int,
        waypointPoi: VehiclePoi,
        showDeleteIcon: Boolean
    ) {
        val aMap = mapDelegate.getVehicleMap() as? VehicleMapGD ?: return
        val sticker = PaxWaypointSticker(requireContext(), aMap)

        val onDeleteClick: (Int) -> Unit = { clickedIndex: Int ->
            waypointClickListener?.onDeleteClick(1,
                clickedIndex.coerceAtLeast(0),
                waypointPoi)
        }

        sticker.setData(index, waypointPoi.shortAddr, onDeleteClick.takeIf { showDeleteIcon })

        sticker.markers.forEach {
            it.setPosition(waypointPoi.vehicleLatLng)
            poiMarkers.add(it)
        }
    }

    /**
     * Largest half width of start-side bubbles; zoomToFitRoute keeps the left padding at least
     * this plus 20dp. resetMapState sets it back to 0.
     */
    private var startMarkerWidth = 0

    /**
     * Room above the route needed by bubbles; added to the top padding and reset by resetMapState.
     */
    private var topInset = 0

    /**
     * Without a shown order nothing happens. Orders neither waiting for the driver nor in ride go
     * through applyPadding; the others store the padding and refocus on the pickup only when it
     * changed or forceUpdate is set.
     */
    @MainThread
    fun updatePaddingForOrder(padding: IVehicleMap.Padding, forceUpdate: Boolean) {
        val order = currentDriverOrder.takeIf { it != null } ?: return
        if (!isPaxWaitingForDriver(order) && !isPaxInRide(order)) {
            applyPadding(padding)
            return
        }

        // Cancels any pending onMapTouchUp callback on loopHandler before the camera is moved.
        loopHandler.removeCallbacks(onMapTouchUp)

        var shouldFocus = forceUpdate
        val newLeft = padding.left
        val newRight = padding.right
        val newBottom = padding.bottom
        if (!::currentPadding.isInitialized || currentPadding != padding) {
            currentPadding = IVehicleMap.Padding(newLeft, padding.top, newRight, newBottom)
            shouldFocus = true
        }
        if (shouldFocus) {
            focusPaxStartPoint(order)
        }
    }

    /**
     * Keeps left and right padding at least 90dp; at density 3 a left of 40px becomes 270px. The
     * reference check re-applies any new Padding object even with equal values.
     */
    @MainThread
    fun applyPadding(padding: IVehicleMap.Padding) {
        loopHandler.removeCallbacks(onMapTouchUp)

        if (!::currentPadding.isInitialized || currentPadding !== padding) {
            val newLeft = max(padding.left, dpToPx(90))
            val newRight = max(padding.right, dpToPx(90))
            val newBottom = padding.bottom
            currentPadding = IVehicleMap.Padding(newLeft, padding.top, newRight, newBottom)
        }

        zoomToFitRoute()
    }

    /**
     * Worked example: left 270, startMarkerWidth 300 and 20dp equal to 60px give a start padding
     * of 360; the top gets topInset added and the bottom bottomInset. The fit itself waits until
     * resumed and needs at least two track points.
     */
    fun zoomToFitRoute() {
        val startPadding = currentPadding.left.coerceAtLeast(startMarkerWidth + dpToPx(20))
        val endPadding = currentPadding.right.coerceAtLeast(maxMarkerWidth + dpToPx(20))
        val bottomPadding = currentPadding.bottom.plus(bottomInset)
        val topPadding = max(currentPadding.top, currentPadding.top + topInset)

        mapPadding = IVehicleMap.Padding(startPadding, topPadding, endPadding, bottomPadding)

        lifecycleScope.launchWhenResumed {
            driverTrack.takeIf { it.size >= 2 }?.let { track ->
                mapDelegate.getVehicleMap().zoomToFit(
                    mapPadding,
                    *track.toTypedArray()
                )
            }
        }
    }

    /**
     * Waiting states, status 20 or 30 before the driver departs, queue the ETA pickup marker
     * through updateDriverEta; other states queue plain pickup, drop-off and waypoint markers.
     * Both only fill the task lists bindDriverOrder runs.
     */
    fun updateDriverOrderView(
        order: HitchDriverOrderDetailModel,
        driverEta: HitchDriverRouteInfo?,
        updatePadding: Boolean
    ) {
        val cPaxOrderId = order.cPaxOrderId
        val paxOrder: HitchPaxOrderDetailModel =
            order.paxOrderDetailList[cPaxOrderId] ?: return

        if (paxOrder.paxOrderStatus == 20 ||
            (paxOrder.paxOrderStatus == 30 &&
                    order.driverDepartureStatus == 0)
        ) {
            updateDriverEta(order, driverEta, updatePadding)
        } else {
            scheduleTransportActions(order)
        }
    }

    val locationFailListener: LocationManager.OnLocationFailListener by lazy {
        LocationFailListener(this)
    }

    val locationChangedListener: LocationSource.OnLocationChangedListener by lazy {
        LocationChangedListener(this)
    }

    // Coroutines waiting for a location fix; both listeners resume them
    val continuationSet by lazy(ContinuationSetFactory())

    // Returns null when the list holds nothing but the given start and end points
    fun <T : List<VehicleLatLng>> T.takeIfEndpointNotEqual(
        start: VehicleLatLng,
        end: VehicleLatLng
    ): T? =
        takeIf { it.size != 2 || it[0] != start || it[1] != end }

    // Distance along the route and its share of the total duration for each leg between consecutive stops
    fun computeSegmentDurations(
        stops: List<VehicleLatLng>,
        routePolyline: List<VehicleLatLng>,
        totalDistance: Float,
        totalDuration: Long
    ): List<Pair<Float, Long>> {
        val results = mutableListOf<Pair<Float, Long>>()
        for (i in 0 until stops.size - 1) {
            val from = stops[i]
            val to = stops[i + 1]
            val durationSeconds: Long
            val distance = if (routePolyline.isNotEmpty()) {
                // Each stop is mapped to its nearest polyline index, and reversed indexes are
                // swapped so the summed length is never negative.
                val fromIndex = MapUtils.findNearestPointIndex(from, routePolyline)
                val toIndex = MapUtils.findNearestPointIndex(to, routePolyline)
                val clampedFrom = fromIndex.coerceIn(0, routePolyline.size - 1)
                val clampedTo = toIndex.coerceIn(0, routePolyline.size - 1)
                val (startIndex, endIndex) = if (clampedFrom <= clampedTo) {
                    clampedFrom to clampedTo
                } else {
                    clampedTo to clampedFrom
                }

                var lengthSum = 0f
                for (index in startIndex until endIndex) {
                    lengthSum += MapUtils.calculateDistance(routePolyline[index], routePolyline[index + 1])
                }
                // Duration is the leg's share of the route length times the total: a 2500 m leg of
                // a 10000 m, 1200 s route gets 300 s. A zero total distance gives 0 s.
                durationSeconds = if (totalDistance > 0f) {
                    ((lengthSum / totalDistance) * totalDuration).toLong()
                } else {
                    0L
                }
                lengthSum
            } else {
                // Without a polyline every leg is zero distance and zero time.
                durationSeconds = 0L
                0f
            }
            results.add(distance to durationSeconds)
        }
        return results
    }

    /**
     * Returns the list itself when it already is an ArrayList, so changes through the result reach
     * the original.
     */
    fun <T> List<T>.asArrayList(): ArrayList<T> = when (this) {
        is ArrayList -> this
        else -> ArrayList(this)
    }

    var staticDrawLine = false

    /**
     * Passed on to every drawn driving route so the route component can pick its shortest
     * candidate.
     */
    var chooseShortestRoute = false

    /**
     * 添加`start/end`点标记
     *
     * 所有此处生成的标记放在`poiMarkers`集合中管理
     *
     * @param type 0 起点；1 终点
     * @param poi Poi点位
     * @param anchorUValue Marker的anchorU值
     * @param showSamePoiTag 起点是否改为显示同点标签
     */
    private fun addPoiMarkers(type: Int, poi: VehiclePoi, anchorUValue: Float,showSamePoiTag: Boolean) {
        when (type) {
            0 -> {
                if(showSamePoiTag){
                    // 显示同点标签
                    addSamePoiTag(poi, anchorUValue)
                }else {
                    // 添加起点标记
                    mapDelegate.getMarkerFactory()
                            .createMarker(
                                    36,
                                    poi,
                                    extraData = bundleOf("anchorUValue" to anchorUValue)
                            ).setPosition(poi.vehicleLatLng).also {
                                poiMarkers.add(it)
                            }
                }
                // 在start poi位置添加司机标记
                mapDelegate.getMarkerFactory().createMarker(71).setPosition(poi.vehicleLatLng).run {
                    poiMarkers.add(this)
                    // Also remembered as driverMarker, whose height showEtaInfo reserves above its
                    // ETA bubble.
                    this@HitchDriverOrderDetailMapFragment.driverMarker = this
                }
            }
            1 -> {
                mapDelegate.getMarkerFactory()
                        .createMarker(
                                37,
                                poi,
                                extraData = bundleOf("anchorUValue" to anchorUValue)
                        ).setPosition(poi.vehicleLatLng).also {
                            poiMarkers.add(it)
                        }
                // The drop-off also gets a second point marker at the same place, kept in
                // poiMarkers.
                mapDelegate.getMarkerFactory().createMarker(72).setPosition(poi.vehicleLatLng).run {
                    poiMarkers.add(this)
                }
            }
        }
    }

    /**
     * Exposes the base class's botAnimationLiveData read-only.
     */
    fun getFlagLiveData(): LiveData<Boolean> {
        return botAnimationLiveData
    }

    /**
     * Exposes the base class's touch event LiveData read-only.
     */
    fun getTouchEvents(): LiveData<MotionEvent> {
        return animationTouchLiveData
    }

    /**
     * 添加路线信息点标记
     *
     * isFollowingCamera 为 true 时标记放在`paxWalkEtaMarkers`集合中，否则放在`poiMarkers`集合中
     */
    protected fun addRouteInfoMarker(
        inLeft: Boolean,
        point: VehicleLatLng,
        driveRouteInfo: String,
        routeInfoVisible: Boolean
    ) {
        // Nothing is created when the route info is hidden.
        if (routeInfoVisible) {
            mapDelegate.getMarkerFactory().createMarker(
                4,
                extraData = bundleOf(
                    "arg1" to driveRouteInfo,
                    "anchorUValue" to if (inLeft) 1.3f else -0.2f,
                    "anchorVValue" to 1.5f,
                    "textSize" to 12f,
                    "isBold" to false
                )
            ).setPosition(point).apply {
                if (isFollowingCamera) paxWalkEtaMarkers.add(this) else poiMarkers.add(this)
            }

        }
    }

    /**
     * 获取地图样式（点位数量为6时使用样式4）
     */
    private fun resolveMapStyle(driverOrder: HitchDriverOrderDetailModel): Int {
        // Counts pickups and drop-offs of non-canceled passengers, without waypoints.
        val rangeSize = collectTransportPoints(driverOrder, false, false).size
        return if (rangeSize == 6) 4 else driverOrder.mapStyle
    }

    /**
     * 绘制驾车路线
     */
    private suspend fun drawDrivePath(
            startLatLng: VehicleLatLng,
            endLatLng: VehicleLatLng,
            waypointList: ArrayList<VehicleLatLng>?,
            driverOrderDetailModel: HitchDriverOrderDetailModel?,
            businessSceneId: String,
            showTmc: Boolean,
            routeOptions: VehicleRouteOptions? = null,
            callbackCalculateDone: () -> Unit
    ): HitchDriverRouteInfo? {

        val vehicleRoute = mapDelegate.getVehicleRoute()
        val param = QueryDrivePathParam().apply {
            this.context = this@HitchDriverOrderDetailMapFragment.context
            this.start = startLatLng
            this.end = endLatLng
            // Waypoints equal to the start or end are dropped so the route does not pass the same
            // point twice.
            this.wayPoints = waypointList?.filterEndpointsInWaypoints(startLatLng, endLatLng)
            this.plateNumber = driverOrderDetailModel?.plateNumber.orEmpty()
            this.drawTmc = showTmc
            this.businessType = "1"
            this.businessIdentify = businessSceneId
            this.queryType = queryRouteTypeKey(driverOrderDetailModel)
            this.callbackCalculateDone = callbackCalculateDone
        }
        val drawAction = DrawDrivePathParam().apply {
            options = routeOptions
            chooseShortestRoute = this@HitchDriverOrderDetailMapFragment.chooseShortestRoute
        }
        val overlay = vehicleRoute.drawDrivePath(param, drawAction)
        // A route that could not be drawn gives null and adds nothing to overlays or driverTrack.
        overlay ?: return null
        overlays.add(overlay)
        var paxMiddlePoint: VehicleLatLng? = null
        overlay.getPoints(true)?.let {
            driverTrack.addAll(it)
            // The point at index size / 2 serves as the bubble position: 101 points give index 50.
            paxMiddlePoint = it[it.size / 2]
        }
        distanceAndDuration.postValue(overlay.getDistanceAndDuration())
        if (drawPolylineEnabled) {
            val polyline = overlay.getPoints(true) ?: emptyList()
            val (totalDistance, totalDuration) = overlay.getDistanceAndDuration()
            computeAndPostRouteSegments(
                assembleRoutePoints(startLatLng, endLatLng, waypointList),
                polyline,
                totalDistance,
                totalDuration)
        }
        // The passenger leg equals the whole route here; drawRoute splits it further when a
        // polyline is available.
        val pathInfo = HitchDriverRouteInfo()
        overlay.getDistanceAndDuration().let {
            pathInfo.totalDistance = it.first
            pathInfo.totalTime = it.second
            pathInfo.paxDistance = it.first
            pathInfo.paxTime = it.second
        }
        pathInfo.paxMiddlePoint = paxMiddlePoint
        pathInfo.routeOverlay = overlay
        return pathInfo
    }

    /**
     * 在IO线程获取Pax图标背景
     */
    private suspend fun getPaxIconBG(): Bitmap? {
        val context = context ?: return null
        return withContext(Dispatchers.IO) {
            BitmapFactory.decodeResource(context.resources, R.drawable.hitch_vehicle_map_icon_background)
        }
    }

    /**
     * 订单里程文案
     */
    private fun buildPaxDistanceText(eta: HitchDriverRouteInfo) =
        "订单里程${eta.paxDistance.km()}"

    /**
     * 绘制带高亮区段的驾车路线
     */
    private suspend fun drawDrivePathProjection(
        startLatLng: VehicleLatLng,
        endLatLng: VehicleLatLng,
        waypointList: ArrayList<VehicleLatLng>,
        startProjection: VehicleLatLng,
        endProjection: VehicleLatLng,
        highlightStartWaypointIdx:Int,
        highlightEndWaypointIdx:Int,
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        businessSceneId: String,
        showTmc: Boolean,
        routeOptions: VehicleRouteOptions? = null,
        callbackCalculateDone: () -> Unit
    ): HitchDriverRouteInfo? {

        val vehicleRoute = mapDelegate.getVehicleRoute()
        val param = QueryDrivePathParam().apply {
            this.context = this@HitchDriverOrderDetailMapFragment.context
            this.start = startLatLng
            this.end = endLatLng
            // Waypoints are passed unfiltered, so the highlight indexes keep pointing at the same
            // entries.
            this.wayPoints = waypointList
            this.plateNumber = driverOrderDetailModel?.plateNumber.orEmpty()
            this.drawTmc = showTmc
            this.businessType = "1"
            this.businessIdentify = businessSceneId
            this.queryType = queryRouteTypeKey(driverOrderDetailModel)
            this.callbackCalculateDone = callbackCalculateDone
        }
        val overlay = vehicleRoute.drawHighlightDrivePath(
            param,
            DrawDrivePathParam().apply {
                this.options = routeOptions
                this.drawTmc = showTmc
                this.highLightStart = startProjection
                this.highLightEnd = endProjection
                this.highLightStartWaypointIdx = highlightStartWaypointIdx
                this.highLightEndWaypointIdx = highlightEndWaypointIdx
                this.backgroundTexture = com.cytavel.hellobikeatlas.R.drawable.hl_vehicle_map_route_7
                this.chooseShortestRoute = this@HitchDriverOrderDetailMapFragment.chooseShortestRoute
            }
        )
        overlay ?: return null
        overlays.add(overlay)
        overlay.getPoints(false)?.let {
            driverTrack.addAll(it)
        }
        distanceAndDuration.postValue(overlay.getDistanceAndDuration())
        if (drawPolylineEnabled) {
            val polyline = overlay.getPoints(false) ?: emptyList()
            val (totalDistance, totalDuration) = overlay.getDistanceAndDuration()
            computeAndPostRouteSegments(
                assembleRoutePoints(startLatLng, endLatLng, waypointList),
                polyline,
                totalDistance,
                totalDuration)
        }
        // The legs are measured against the highlighted polyline; no points gives null.
        return overlay.getPoints(false)?.let {
            buildDriverRouteInfo(
                startLatLng, endLatLng, startProjection,endProjection,highlightStartWaypointIdx,highlightEndWaypointIdx,
                waypointList, overlay.getDistanceAndDuration().first, overlay.getDistanceAndDuration().second, it
            )?.also {
                it.routeOverlay = overlay
            }
        }
    }

    /**
     * 提取出路线起点和终点对应的routePoints下标
     * 途经点依次在上一个匹配下标之后查找最近点
     */
    private fun findHighlightIndexRange(points:List<VehicleLatLng>,
                                        wayPoints:ArrayList<VehicleLatLng>,
                                        startIdx:Int,endIdx:Int):
            Pair<Int,Int>{
        // An index outside the waypoint list makes both ends 0.
        val fromLatLng = wayPoints.getOrNull(startIdx)?:return Pair(0,0)
        val toLatLng = wayPoints.getOrNull(endIdx)?:return Pair(0,0)
        val zippedRoutes = points.withIndex().toList()
        // The start is searched on the whole polyline, the following points only from the last
        // match onward.
        val startIndex = zippedRoutes.minByOrNull { MapUtils.calculateDistance(it.value,fromLatLng) }?:IndexedValue(0,VehicleLatLng())
        var searchIndex = startIndex.index
        for (waypointIdx in startIdx + 1 until endIdx) {
            val waypoint = wayPoints[waypointIdx]
            // drop keeps the original indexes thanks to withIndex, so searchIndex only moves
            // forward along the route.
            val waypointIndex = zippedRoutes.drop(searchIndex).minByOrNull {
                MapUtils.calculateDistance(it.value,waypoint)
            }?: IndexedValue(searchIndex,VehicleLatLng())
            searchIndex = waypointIndex.index
        }
        val endIndex = zippedRoutes.drop(searchIndex).minByOrNull {
            MapUtils.calculateDistance(it.value,toLatLng)
        } ?: IndexedValue(searchIndex,VehicleLatLng())
        return Pair(startIndex.index,endIndex.index)
    }

    /**
     * Read once from HitchPhBaseSp and true by default; buildDriverRouteInfo uses the highlight
     * range only when this is on.
     */
    private val _isRouteEnabled: Boolean by lazy {
        HitchPhBaseSp.getBoolean(HITCH_API_ENABLE, HITCH_ENABLE_HELLO_MAP_ROUTE, true)
    }

    /**
     * queryRouteType 2 picks the second key; 1, null and any other value pick the first.
     */
    private fun queryRouteTypeKey(orderDetail:  HitchDriverOrderDetailModel?) :String{
        return if (orderDetail?.queryRouteType == 1) {
            "drive_route_query_type_gd"
        } else if (orderDetail?.queryRouteType == 2) {
            "drive_route_query_type_hello"
        } else {
            "drive_route_query_type_gd"
        }
    }

    /**
     * Destroys the markers of every marker list and the two icon maps, clears driving and walk
     * overlays, resets caches and queues, stops polling and cancels refreshJob. The arrival,
     * drop-off and waypoint task lists and the top and start insets are not touched here.
     */
    private fun clear() {
        mUserIconMarkerMap.values.forEach { it.destroy() }
        mUserIconMarkerMap.clear()
        driverLatLng = null
        endPoint = null
        driverMarker = null
        // removeAll with a lambda that destroys and returns true empties the list and destroys
        // each marker in one pass.
        poiMarkers.removeAll { it.destroy();true }
        paxWalkEtaMarkers.removeAll { it.destroy();true }
        paxMarkers.removeAll { it.destroy();true }
        overlays.removeAll { it.clear();true }
        poiMarkers2.removeAll { it.destroy();true }
        driverMarkers.removeAll { it.destroy();true }
        driverTrack.clear()
        paxWaypoints.clear()
        refreshJob?.cancel()
        driverStepIndex = 0
        driverIndex = 0
        bottomInset = 0
        maxMarkerWidth = 0
        pendingMarkerTasks.clear()
        pendingDrawTasks.clear()
        pendingOnWaypointChange.clear()
        pendingOnMapReady.clear()
        pendingOnPaxMoved.clear()
        pendingWaypoints.clear()
        backgroundTriggered = false
        cachedEndLatLng = null
        cachedStartLatLng = null
        paxWalkEtaMap.clear()
        routeOverlays.removeAll { it.clear(); true }
        paxWalkEtaMarkerMap.values.forEach {
            it.destroy()
        }
        paxWalkEtaMarkerMap.clear()
        pollingTimer.stop()
    }

    private fun addPositionMarker(type: Int, latLng: VehicleLatLng, zindex: Float = 0.0f) {
        when (type) {
            0 -> {
                val marker = mapDelegate.getMarkerFactory().createMarker(22).setPosition(latLng)
                poiMarkers.add(marker)
            }
            1 -> {
                val marker = mapDelegate.getMarkerFactory().createMarker(23).setPosition(latLng)
                poiMarkers.add(marker)
            }
        }
    }

    /**
     * Splits the route into driver-to-pickup, passenger and drop-off-to-driver-end legs by nearest
     * polyline indexes, each with time in proportion to length. With a 20000 m, 2400 s route, a
     * 5000 m first leg gets 600 s. Any exception gives null.
     */
    private fun buildDriverRouteInfo(
        startLatLng: VehicleLatLng,
        endLatLng: VehicleLatLng,
        paxStartDomainLocation: VehicleLatLng,
        paxEndDomainLocation: VehicleLatLng,
        startIndex: Int,
        endIndex: Int,
        paxWaypoints: java.util.ArrayList<VehicleLatLng>?,
        routeDistance: Float,
        routeTime: Long,
        polyLine: List<VehicleLatLng>
    ): HitchDriverRouteInfo? {
        return try {
            val mapUtils = MapUtils
            val driverStartIndex = mapUtils.findNearestPointIndex(startLatLng, polyLine)
            val driverEndIndex = mapUtils.findNearestPointIndex(endLatLng, polyLine)
            // The highlight range is used only when the flag is on and both indexes are valid
            // waypoint positions with start before end; otherwise the nearest points to the
            // passenger's start and end decide.
            var (paxStartIndex, paxEndIndex) = if (_isRouteEnabled && paxWaypoints != null && startIndex >= 0 && startIndex < paxWaypoints.size && endIndex >= 0 && endIndex < paxWaypoints.size && startIndex < endIndex) {
                findHighlightIndexRange(polyLine, paxWaypoints, startIndex, endIndex)
            } else {
                val domainLocationStart = mapUtils.findNearestPointIndex(paxStartDomainLocation, polyLine)
                val domainLocationEnd = mapUtils.findNearestPointIndex(paxEndDomainLocation, polyLine)
                domainLocationStart to domainLocationEnd
            }

            var driverStartDistance = 0f
            // Adds the segment lengths from polyLine[driverStartIndex] up to
            // polyLine[paxStartIndex]; the loop is empty when paxStartIndex <=
            // driverStartIndex. The other two loops below follow the same rule.
            for (i in driverStartIndex until paxStartIndex) {
                driverStartDistance += mapUtils.calculateDistance(polyLine[i], polyLine[i + 1])
            }
            val driverStartTime =
                ((driverStartDistance / routeDistance * routeTime).toLong())
            var paxDistance = 0f
            for (i in paxStartIndex until paxEndIndex) {
                paxDistance += mapUtils.calculateDistance(polyLine[i], polyLine[i + 1])
            }
            val paxTime =
                ((paxDistance / routeDistance * routeTime).toLong())
            var driverEndDistance = 0f
            for (i in paxEndIndex until driverEndIndex) {
                driverEndDistance += mapUtils.calculateDistance(polyLine[i], polyLine[i + 1])
            }
            // The passenger leg's middle polyline point becomes paxMiddlePoint for the distance
            // bubble.
            val middleIndex = (paxStartIndex + paxEndIndex) / 2
            val centerLatLng = polyLine[middleIndex]
            val routeInfo = HitchDriverRouteInfo().apply {
                totalDistance = routeDistance
                totalTime = routeTime
                this.paxDistance = paxDistance
                this.paxTime = paxTime
                this.driverStartDistance = driverStartDistance
                this.driverStartTime = driverStartTime
                this.driverEndDistance = driverEndDistance
                driverEndTime =
                    (driverEndDistance / routeDistance * routeTime).toLong()
                paxMiddlePoint = centerLatLng
            }
            routeInfo
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Only for a published driver route while the current passenger waits: status 20, or 30 before
     * departure. The end marker is added before the start marker.
     */
    private fun addEndpointMarkers(driverOrder: HitchDriverOrderDetailModel) {

        if (driverOrder.driverHasPublish) {

            val paxOrderDetail = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
            if (paxOrderDetail?.paxOrderStatus == 20 ||
                (paxOrderDetail?.paxOrderStatus == 30 && driverOrder.driverDepartureStatus == 0)) {

                val endPoi = driverOrder.endPoi
                endPoi?.vehicleLatLng?.let {
                    addPositionMarker(1, it)
                }

                val startPoi = driverOrder.startPoi
                startPoi?.vehicleLatLng?.let {
                    addPositionMarker(0, it)
                }
            }
        }
    }

    /**
     * For a passenger in status 40 the timer gets a task that redraws the walk route and moves its
     * ETA bubble; for other statuses it is stopped. A missing current passenger changes nothing.
     */
    private fun handlePaxWalkRoute(driverOrder: HitchDriverOrderDetailModel) {
        val paxOrderId = driverOrder.cPaxOrderId
        val cPaxOrder = driverOrder.paxOrderDetailList[paxOrderId]
        if (cPaxOrder != null) {
            if (cPaxOrder.paxOrderStatus == 40) {
                pollingTimer.configure { }
                pollingTimer.setTask {
                    // The task does nothing until a marker for this passenger exists, or while the
                    // passenger has not moved since the last walk route and it is still drawn.
                    if (paxWalkEtaMarkerMap[cPaxOrder.orderId] == null) {
                        return@setTask
                    }
                    if (cachedStartLatLng == cachedEndLatLng
                        && routeOverlays.size != 0) {

                        return@setTask
                    }
                    val routeInfo = requestWalkRoute(driverOrder)
                    val lng = cachedEndLatLng
                    if (lng != null && routeInfo != null) {
                        updateEtaMarker(
                            cPaxOrder.orderId,
                            lng,
                            routeInfo
                        )
                    }
                }
                pollingTimer.start()
            } else {
                pollingTimer.stop()
            }
        }
    }

    /**
     * Worked example: entries [A pickup, A waypoint 1, B pickup with status -1, A drop-off] give
     * A's start and end with both flags false, and A's start, its first waypoint and end when
     * waypoints are included.
     */
    private fun collectTransportPoints(
        driverOrder: HitchDriverOrderDetailModel,
        includePaxWaypoint: Boolean,
        includeCanceled: Boolean
    ): List<VehicleLatLng> {
        return driverOrder.transportOrder
            .mapNotNull { transportOrder ->
                val paxOrderDetail = driverOrder.paxOrderDetailList[transportOrder.paxOrderId]
                if (paxOrderDetail == null || (!includeCanceled && paxOrderDetail.paxOrderStatus == -1)) {
                    null
                } else {
                    when (transportOrder.transportType) {
                        0 -> paxOrderDetail.startPoi.vehicleLatLng
                        1 -> paxOrderDetail.endPoi.vehicleLatLng
                        2 -> {
                            if (includePaxWaypoint) {
                                paxOrderDetail.waypoints?.getOrNull(transportOrder.waypointNo - 1)?.vehicleLatLng
                            } else {
                                null
                            }
                        }
                        else -> null
                    }
                }
            }

    }

    /**
     * Deferred until resumed.
     */
    private fun drawNewCommonStartAndEndMarker(
        type: Int,
        poi: VehiclePoi,
        anchorUValue: Float,
        showCity: Boolean
    ) {
        lifecycleScope.launchWhenResumed { drawCommonStartAndEndMarker(type, poi, showCity, anchorUValue) }
    }

    /**
     * Queues the current passenger's markers. With routeEnabled and a route the pickup shows
     * distance and time to the start, for example 4200 m and 720 s give 4.2 and the twelve-minute
     * text; otherwise the line is empty.
     */
    private fun updateDriverEta(
        driverOrder: HitchDriverOrderDetailModel,
        routeInfo: HitchDriverRouteInfo?,
        routeEnabled: Boolean
    ) {
        val etaInfo = if (routeEnabled && routeInfo != null) {
            // Time uses the imported formatDuration extension, distance this class's
            // formatDistance.
            val time = routeInfo.driverStartTime.formatDuration()
            "距起点${formatDistance(routeInfo.driverStartDistance)}，约" + time
        } else {
            ""
        }
        val cPaxOrder = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId] ?: return
        val startEndInfo = cPaxOrder.startPoi.lon < cPaxOrder.endPoi.lon
        val isAcrossStartAndEnd = isAcrossStartAndEnd(cPaxOrder.startPoi, cPaxOrder.endPoi)
        val transportOrderList = driverOrder.transportOrder
            .filter { it.paxOrderId == driverOrder.cPaxOrderId }
        val isCharterOrderWithSamePoi = isCharterOrderWithSamePoi(driverOrder)

        transportOrderList
            .firstOrNull { it.transportType == 0 }
            ?.also {
                arrivalTasks.add(
                    0,
                    Runnable {
                        drawNewCurrentUserStartAndEndMarker(
                            0, cPaxOrder.startPoi, if (startEndInfo) 0f else 1f, isAcrossStartAndEnd,
                            cPaxOrder.paxBubbleTitle, etaInfo, isCharterOrderWithSamePoi
                        )
                    }
                )
            }

        // A charter order whose pickup and drop-off coincide gets only the same-point tag, so no
        // drop-off task is queued.
        if (!isCharterOrderWithSamePoi) {
            transportOrderList
                .firstOrNull { it.transportType == 1 }
                ?.also {
                    dropoffTasks.add(0, Runnable {
                        drawNewCurrentUserStartAndEndMarker(
                            1, cPaxOrder.endPoi, if (startEndInfo) 1f else 0f, isAcrossStartAndEnd,
                            null, etaInfo, false
                        )
                    })
                }
        }


        val paxWaypointTasks = transportOrderList
            .filter { it.transportType == 2 }
            .mapNotNull { order ->
                cPaxOrder.waypoints?.getOrNull(order.waypointNo - 1)
            }

        if (paxWaypointTasks.isNotEmpty()) {
            waypointTasks.add(Runnable {  drawPaxWaypoints(paxWaypointTasks, false) })
        }
    }

    /**
     * 隐藏乘客图标及步行路线
     */
    fun hidePaxIcon(passengerJourneyGuid: String) {
        lifecycleScope.launchWhenResumed {
            // Clearing both cached positions makes the next poll request a fresh walk route.
            cachedEndLatLng = null
            cachedStartLatLng = null
            routeOverlays.forEach {
                it.clear()
            }
            routeOverlays.clear()
            mUserIconMarkerMap.remove(passengerJourneyGuid)?.destroy()
            paxWalkEtaMarkerMap.remove(passengerJourneyGuid)?.destroy()
        }
    }

    /**
     * Each new detail value triggers refreshNew. The zoom observer removes waypoint markers below
     * paxEtaMinutes and, on reaching it, removes them and runs pendingOnDriverMoved once until the
     * level drops again.
     */
    fun initObserver() {
        getOrderDetailModelVM().getDetailLiveData().observe(this) {
            refreshNew(it)
        }

        animationZoomLevelLiveData.observe(this, Observer { level ->
            if (level < paxEtaMinutes) {
                backgroundTriggered = false
                paxWaypointMarkers.forEach { marker ->
                    marker.destroy()
                }
                paxWaypointMarkers.clear()
                return@Observer
            }
            if (!backgroundTriggered) {
                paxWaypointMarkers.forEach { marker ->
                    marker.destroy()
                }
                paxWaypointMarkers.clear()
                pendingOnDriverMoved.forEach { runnable ->
                    runnable.run()
                }
                backgroundTriggered = true
            }
        })
        // observeForever outlives the lifecycle; onDestroy removes this observer.
        AppState.getInstance().backGroundState.observeForever(backgroundObserver)
    }

    /**
     * 乘客是否在行程中
     */
    fun isPaxInRide(driverOrderDetailModel: HitchDriverOrderDetailModel): Boolean {
        // Needs map style 1 and exactly two non-canceled stops, waypoints counted, plus status 40,
        // 50, or 30 after the driver departed.
        val paxOrderDetail = driverOrderDetailModel.paxOrderDetailList[driverOrderDetailModel.cPaxOrderId]
        return driverOrderDetailModel.mapStyle == 1 && getOrderLatLngs(driverOrderDetailModel, false).size == 2 && (paxOrderDetail?.paxOrderStatus == 40
                || paxOrderDetail?.paxOrderStatus == 30 && driverOrderDetailModel.driverDepartureStatus == 1
                || paxOrderDetail?.paxOrderStatus == 50)
    }

    /**
     * 乘客是否在等待司机
     */
    fun isPaxWaitingForDriver(driverOrderDetailModel: HitchDriverOrderDetailModel): Boolean {
        // Same two-stop style 1 rule, with the driver not yet departed and status 20 or 30.
        val paxOrderDetail = driverOrderDetailModel.paxOrderDetailList[driverOrderDetailModel.cPaxOrderId]
        return driverOrderDetailModel.mapStyle == 1 && getOrderLatLngs(driverOrderDetailModel, false).size == 2 && driverOrderDetailModel.driverDepartureStatus == 0 &&
                (paxOrderDetail?.paxOrderStatus == 30 || paxOrderDetail?.paxOrderStatus == 20)
    }

    /**
     * 绘制乘客起终点
     */
    fun drawNewCurrentUserStartAndEndMarker(
        type: Int,
        poi: VehiclePoi?,
        anchorUValue: Float,
        showCity: Boolean,
        paxOrderStartTime: String?,
        distanceInfo: String?,
        showSamePoiTag: Boolean,
    ) {
        // Deferred until resumed.
        lifecycleScope.launchWhenResumed {
            drawCurrentUserMarker(
                type,
                showSamePoiTag,
                poi,
                anchorUValue,
                showCity,
                paxOrderStartTime,
                distanceInfo)
        }
    }

    fun initHitchAb() {
        // A detached fragment keeps isMapReady false.
        context?.let {
            isMapReady = HitchABUtil.isMapUIReform(it)
        }
    }

    /**
     * 绘制司机起终点
     */
    fun drawNewDriverStartAndEndMarker(type: Int, latLng: VehicleLatLng, zIndex: Float) {
        lifecycleScope.launchWhenResumed {
            addPositionMarker(type, latLng, zIndex)
        }
    }

    /**
     * 包车订单且当前乘客起终点相同
     */
    fun isCharterOrderWithSamePoi(driverOrder: HitchDriverOrderDetailModel): Boolean {
        val paxOrderDetail = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId] ?: return false
        return driverOrder.isCharterOrder && isSamePoi(paxOrderDetail.startPoi, paxOrderDetail.endPoi)
    }

    /**
     * Exact equality of latitude and longitude; a null side gives false.
     */
    fun isSamePoi(start: VehiclePoi?, end: VehiclePoi?): Boolean {
        if (start == null) {
            return false
        }
        if (end == null) {
            return false
        }
        return start.lat == end.lat && start.lon == end.lon
    }

    /**
     * Observers use this fragment as their lifecycle owner, so they stop at onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launchWhenResumed {
            mapDelegate.getVehicleMap().moveToHere()
        }
        initHitchAb()
        initObserver()
    }

    /**
     * Each cleanup step sits in one try so that a failure there is printed and super.onDestroy
     * still runs.
     */
    override fun onDestroy() {
        try {
            LocationManager.getInstance().removeLocationChangedListener(locationChangedListener)
            LocationManager.getInstance().removeOnLocationFailListener(locationFailListener)
            LocationManager.getInstance().stopLocation(HitchDriverOrderDetailMapFragment::class.java.simpleName)
            AppState.getInstance().backGroundState.removeObserver(backgroundObserver)
            clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * 根据当前乘客订单状态选择算路方式
     */
    suspend fun loadDriverRouteInfo(driverOrder: HitchDriverOrderDetailModel): HitchDriverRouteInfo? {
        val paxOrderDetail = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
        var routeInfo: HitchDriverRouteInfo?
        if (paxOrderDetail != null) {
            //司机尚未出发 状态位
            val isWaitingPaxState =
                paxOrderDetail.paxOrderStatus == 20 ||
                        paxOrderDetail.paxOrderStatus == 30 &&
                        driverOrder.driverDepartureStatus == 0

            // Both flags hold when the driver has published and the passenger still waits; then
            // the route goes from the driver's own start to end, otherwise only the passenger's
            // part is drawn.
            val resetDriverStartPointForPbCharter =
                driverOrder.driverHasPublish && isWaitingPaxState

            val needGuideDriver = driverOrder.driverHasPublish && isWaitingPaxState

            routeInfo = if (!resetDriverStartPointForPbCharter &&
                !needGuideDriver
            ) {
                drawNormalRouteOnlyPax(driverOrder)
            } else {
                drawNormalRouteWithDriver(
                    driverOrder,
                    resetDriverStartPointForPbCharter,
                    needGuideDriver
                )
            }
        } else {
            routeInfo = null
        }
        return routeInfo
    }

    fun isCrossCity(start: VehiclePoi?, end: VehiclePoi?): Boolean {
        if (start == null) {
            return false
        }
        if (end == null) {
            return false
        }
        return start.cityCode != end.cityCode
    }

    /**
     * 单纯绘制乘客的路线信息
     * @param driverOrder driver data
     * @return 算完的路线info
     */
    suspend fun drawNormalRouteOnlyPax(driverOrder: HitchDriverOrderDetailModel): HitchDriverRouteInfo? {
        val driverAllLatLngs = getOrderLatLngs(driverOrder, false)
        val paxAllLatLngs = getOrderLatLngs(driverOrder, true)
        val map = mapDelegate.getVehicleMap()

        // Null when the map has no location yet.
        val paxBeginLatLng = map.getLocation()?.let {
            VehicleLatLng(it.latitude, it.longitude)
        }
        val routeInfo: HitchDriverRouteInfo?
        val paxOrderDetail = driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
        val isWaitingForDriverState =
            paxOrderDetail?.paxOrderStatus == 20 || paxOrderDetail?.paxOrderStatus == 30 && driverOrder.driverDepartureStatus == 0
        // A valid map location in a waiting state makes the route start there; driverAllLatLngs
        // must then hold at least two stops or indexing fails.
        if (isWaitingForDriverState && paxBeginLatLng != null && paxBeginLatLng.lat != 0.0 && paxBeginLatLng.lng != 0.0) {
            // 有有效定位时从当前位置开始算路
            val paxWaypoint = driverAllLatLngs[1]
            val paxARealStart = driverAllLatLngs[0]
            val paxRealStart = driverAllLatLngs[1]
            val paxEndPoint = paxAllLatLngs.size - 1
            val staticPoisCopy = paxAllLatLngs.asArrayList()

            routeInfo = drawRoute(
                paxBeginLatLng,
                paxWaypoint,
                staticPoisCopy,
                paxARealStart,
                paxRealStart,
                wayPointsIndex = 0,
                stopIndex = paxEndPoint,
                driverOrder,
                "hitch_dri_detail_draw_route",
                true,
                routeOptions = RouteFactoryGD.createRouteOptions(11)
            )?.apply {
                this.hasDriverLoc = true
                // The start marker goes on the first point of the drawn route line.
                routeOverlay?.getPoints()?.firstOrNull()?.let { drawRouteStartAndEndMarker(0, it) }
            }
        } else {
            // first and last need at least one resolvable stop of the current passenger.
            val paxRealStartLatLng = paxAllLatLngs.first()
            val paxRealEndLatLng = paxAllLatLngs.last()
            routeInfo = drawDrivePath(
                paxRealStartLatLng,
                paxRealEndLatLng,
                paxAllLatLngs.asArrayList(),
                driverOrder,
                "hitch_dri_detail_draw_route",
                true,
                RouteFactoryGD.createRouteOptions(11)) {}
        }
        return routeInfo
    }

    suspend fun drawNormalRouteWithDriver(
        driverOrder: HitchDriverOrderDetailModel,
        showDriverStart: Boolean = true,
        showDriverEnd: Boolean = true
    ): HitchDriverRouteInfo? {
        var driverDeparturePoint = driverOrder.startPoi?.vehicleLatLng
        var driverArrivalPoint = driverOrder.endPoi?.vehicleLatLng

        val currentPaxOrderDetail =
            driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId]
        val currentPaxDeparturePoint = currentPaxOrderDetail?.startPoi?.vehicleLatLng
        val currentPaxArrivalPoint = currentPaxOrderDetail?.endPoi?.vehicleLatLng

        val paxWaypoints = collectTransportPoints(driverOrder, true, false)
        val (startIdx, endIdx) = getOrderIndexes(driverOrder)

        // 起终点：显示司机起/终点时用司机的发车/到达点，否则用乘客的上车/下车点
        val departure = if (showDriverStart) {
            driverDeparturePoint
        } else {
            currentPaxDeparturePoint
        }

        val arrival = if (showDriverEnd) {
            driverArrivalPoint
        } else {
            currentPaxArrivalPoint
        }

        // Coordinates of exactly 0.0 count as missing and no route is drawn.
        if (departure == null || arrival == null) return null
        if (departure.lat == 0.0 || departure.lng == 0.0 ||
            arrival.lat == 0.0 || arrival.lng == 0.0
        ) return null

        // Without the current passenger's points the passenger part falls back to the route's own
        // ends.
        val routeDeparture = currentPaxDeparturePoint ?: departure
        val routeArrival = currentPaxArrivalPoint ?: arrival

        val vehiclePaxWaypoints = paxWaypoints.asArrayList()

        val routeOptions = RouteFactoryGD.createRouteOptions(
            11
        )

        return drawRoute(
            departure,
            arrival,
            vehiclePaxWaypoints,
            routeDeparture,
            routeArrival,
            startIdx,
            endIdx,
            driverOrder,
            "hitch_dri_detail_draw_route_dri_publish",
            true,
            routeOptions
        )?.also {
            // Marks the result so refreshNew knows it may show the ETA text.
            it.hasDriverStart = true
        }
    }

    /**
     * Sets the detail value only when it is unset or differs by equals, so an identical order does
     * not trigger another refreshNew.
     */
    @MainThread
    fun orderRefresh(hitchDriverOrderDetailModel: HitchDriverOrderDetailModel) {
        lifecycleScope.launchWhenCreated {
            if (orderDetailModelVM.value.getDetailLiveData().value == null || hitchDriverOrderDetailModel != orderDetailModelVM.value.getDetailLiveData().value) {
                orderDetailModelVM.value.getDetailLiveData().value =
                    hitchDriverOrderDetailModel
            }
        }
    }

    /**
     * Each marker goes into poiMarkers so clear removes it.
     */
    fun addWaypointMarkers(waypoints: List<VehiclePoi>) {
        waypoints.forEach { item ->
            val marker = mapDelegate
                .getMarkerFactory()
                .createMarker(80)
                .setPosition(item.vehicleLatLng)
            poiMarkers.add(marker)
        }
    }

    /**
     * Only queries; nothing is drawn. Waypoints are dropped entirely when every one equals the
     * start or end.
     */
    suspend fun queryDrivePath(
        startLatLng: VehicleLatLng?,
        endLatLng: VehicleLatLng?,
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        businessSceneId: String,
        wayPointList: ArrayList<VehicleLatLng>?
    ): HLDriveRouteResult? {
        if (startLatLng == null || endLatLng == null) return null
        return MapUtils.queryDriveRoute(
            QueryDrivePathParam().let {
                it.context = context
                it.start = startLatLng
                it.end = endLatLng
                it.wayPoints = wayPointList?.nullIfEndpointsMatch(startLatLng, endLatLng)
                it.plateNumber = driverOrderDetailModel?.plateNumber ?: ""
                it.drawTmc = true
                it.businessType = "1"
                it.businessIdentify = businessSceneId
                it.queryType = queryRouteTypeKey(driverOrderDetailModel)
                it
            }
        )
    }

    /**
     * index picks the icon by modulo three: index 4 takes the second entry of the list.
     */
    fun addNumberedMarker(index: Int, type: Int, latLng: VehicleLatLng) {
        when (type) {
            0 -> {
                val marker = mapDelegate
                    .getMarkerFactory()
                    .createMarker(routeTypesGroupA[index % routeTypesGroupA.size])
                    .setPosition(
                        latLng
                    )
                poiMarkers.add(marker)
            }
            1 -> {
                val marker = mapDelegate
                    .getMarkerFactory()
                    .createMarker(endMarkerIcons[index % endMarkerIcons.size])
                    .setPosition(
                        latLng
                    )
                poiMarkers.add(marker)
            }
        }
    }

    /**
     * 满足条件时显示乘客行程距离气泡
     */
    fun updatePaxDistanceBubble(
        driverOrder: HitchDriverOrderDetailModel,
        eta: HitchDriverRouteInfo?
    ) {
        // The bubble needs visible route info, a waiting or in-ride order, and status 20 or 30
        // before departure.
        if (!driverOrder.routeInfoVisible) return
        if (!isPaxWaitingForDriver(driverOrder) && !isPaxInRide(driverOrder)) return

        val paxModel =
            driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId] ?: return
        val isInRide = paxModel.paxOrderStatus == 20
        val isWaitingForEvaluate = paxModel.paxOrderStatus == 30 &&
            driverOrder.driverDepartureStatus == 0
        if (!isInRide && !isWaitingForEvaluate) return

        val startPoint = paxModel.startPoi.vehicleLatLng
        val route = eta ?: return
        if (!(route.paxDistance > 0F)) return

        // Placed at the passenger leg's middle point, or at the pickup when there is none.
        addBubbleMarker(route.paxMiddlePoint ?: startPoint, buildPaxDistanceText(route), true)
    }

    /**
     * 查询乘客上车→下车路线，返回首条路线的距离与耗时
     */
    suspend fun queryPaxSegment(
        driverOrderDetailModel: HitchDriverOrderDetailModel,
        config: BubbleSubtitleDisplayConfig
    ): Pair<Float, Long>? {
        val paxDetail = driverOrderDetailModel.paxOrderDetailList[driverOrderDetailModel.cPaxOrderId]
            ?: return null
        val startPoint = VehicleLatLng(
            paxDetail.startPoi.lat,
            paxDetail.startPoi.lon
        )
        val endPoint = VehicleLatLng(
            paxDetail.endPoi.lat,
            paxDetail.endPoi.lon
        )
        // Waypoints are sent only when the config asks for them and the passenger has any.
        val wayPoints = if (config.includePaxWaypoint)
            getPaxWaypointLatLngs(driverOrderDetailModel).takeIf { it.isNotEmpty() }?.let { ArrayList(it) }
        else
            null
        val drivePath = queryDrivePath(
            startPoint,
            endPoint,
            driverOrderDetailModel,
            "hitch_driver_detail_pax_journey",
            wayPoints
        )
            ?.drivePath
            ?.firstOrNull()
        // Only a path with positive distance and duration counts.
        return drivePath?.takeIf { it.distance > 0F && it.duration > 0 }?.let { it.distance to it.duration }
    }

    /**
     * @param inRight 为 true 时气泡显示在点的右侧
     */
    fun addBubbleMarker(
        point: VehicleLatLng,
        info: String,
        inRight: Boolean
    ) {
        // Not clickable; it widens bottomInset by its full height and maxMarkerWidth by its full
        // width, where other bubbles add half widths.
        val marker = mapDelegate.getMarkerFactory().createMarker(
                65,
                extraData = Bundle().apply {
                    putString("arg1", info)
                    putFloat("anchorVValue", 0.5F)
                    val anchorX = if (inRight) -0.1F else 1.1F
                    putFloat("anchorUValue", anchorX)
                    putBoolean("isBold", false)
                    putFloat("zIndex", 0.5F)
                }
            ).setPosition(point).also {
                it.isClickable = false
                poiMarkers.add(it)
                bottomInset = max(bottomInset, it.getHeight())
                maxMarkerWidth = max(maxMarkerWidth, it.getWidth())
            }
    }

    /**
     * Waypoint marker tasks that refresh queues and its coroutine runs after the pickup and
     * drop-off tasks.
     */
    private var pendingWaypoints: MutableList<Runnable> = ArrayList()

    /**
     * Rebuilds the map for an order: clears everything, queues marker tasks per transport entry
     * and runs them in a resumed coroutine before requesting the route. Charter orders (map style
     * 2) get numbered pickup and drop-off icons, service orders (style 3) waypoint-style ones, and
     * others split the current passenger from the rest.
     */
    fun refresh(driverOrderDetailModel: HitchDriverOrderDetailModel) {
        currentDriverOrder = driverOrderDetailModel
        //清除所有
        clear()
        var startPoint: VehicleLatLng? = null
        var addressNow: VehicleLatLng? = null
        var driverRouteInfo: HitchDriverRouteInfo? = null
        var closestStartLatLng: VehicleLatLng? = null
        var closestEndLatLng: VehicleLatLng? = null

        // For driver order status 10 the driver's start and end get markers and join driverTrack;
        // 0.0 coordinates count as missing.
        if (driverOrderDetailModel.driverOrderStatus == 10) {
            closestStartLatLng = driverOrderDetailModel.startPoi?.vehicleLatLng
            closestEndLatLng = driverOrderDetailModel.endPoi?.vehicleLatLng
            if (closestStartLatLng?.lat == 0.0 || closestStartLatLng?.lng == 0.0) {
                closestStartLatLng = null
            }
            if (closestEndLatLng?.lat == 0.0 || closestEndLatLng?.lng == 0.0) {
                closestEndLatLng = null
            }
            closestStartLatLng?.let {
                driverTrack.add(it)
                addPositionMarker(0, it)
            }
            closestEndLatLng?.let {
                driverTrack.add(it)
                addPositionMarker(1, it)
            }
        }


        var addPaxStart = false
        val isPaxOrderPType = collectTransportPoints(driverOrderDetailModel, false, false).size == 6
        val isCharterOrder: Boolean = driverOrderDetailModel.mapStyle == 2
        val isServiceOrder: Boolean = driverOrderDetailModel.mapStyle == 3
        val pointIconVersion = driverOrderDetailModel.pointIconVersion
        var firstPaxOrderId: String? = null
        // Points without waypoints; the list with waypoints also feeds driverTrack so the camera
        // covers them.
        val beforePoints = collectTransportPoints(driverOrderDetailModel, false, false)
        val afterPoints = collectTransportPoints(driverOrderDetailModel, true, false).apply {
            driverTrack.addAll(this)
        }

        driverOrderDetailModel.transportOrder.let { transportOrderList ->
            var startSet = false
            var startOrderIndex = 0
            var endOrderIndex = 0
            var otherPaxIndex = 0
            transportOrderList.forEach { transportOrderModel ->
                if (!startSet) {
                    // The first transport entry's passenger, used for the walk route at the end.
                    firstPaxOrderId = transportOrderModel.paxOrderId
                    startSet = true
                }
                //上下车点 转换
                val transportType = transportOrderModel.transportType
                when (transportType) {
                    0 -> {
                        driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]?.startPoi?.vehicleLatLng?.let { startLatLng ->
                            val paxOrderDetail = driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]!!
                            if (!isCharterOrder && !isServiceOrder) {
                                if (transportOrderModel.paxOrderId == driverOrderDetailModel.cPaxOrderId) {
                                    startPoint = startLatLng
                                    endPoint = paxOrderDetail.endPoi.vehicleLatLng
                                    driverLatLng = startLatLng
                                    // A canceled or status 60 current passenger also gets a walk
                                    // route after the route is requested.
                                    addPaxStart = paxOrderDetail.paxOrderStatus == -1 || paxOrderDetail.paxOrderStatus == 60
                                    val isRightFlag: Boolean = paxOrderDetail.startPoi.lon < paxOrderDetail.endPoi.lon
                                    val isCharterOrderOfSamePeak = isCharterOrderWithSamePoi(driverOrderDetailModel)
                                    // Put first so the current passenger's pickup is drawn before
                                    // other passengers' markers.
                                    pendingOnMapReady.add(0) { addPoiMarkers(0, paxOrderDetail.startPoi, if (isRightFlag) 0f else 1f, isCharterOrderOfSamePeak) }
                                    if (!isCharterOrderOfSamePeak) {
                                        pendingOnPaxMoved.add(0) {
                                            showPaxEndPoi(paxOrderDetail, isRightFlag)
                                        }
                                    }
                                } else {
                                    val endLatLng = paxOrderDetail.endPoi.vehicleLatLng
                                    if (isPaxOrderPType) {
                                        // 序号按值捕获，避免所有任务共用循环结束时的值
                                        val index = otherPaxIndex
                                        pendingOnMapReady.add {
                                            updateDriverStartPoint(index, startLatLng)
                                        }
                                        pendingOnPaxMoved.add {
                                            updateDriverEndPoint(index, endLatLng)
                                        }
                                        otherPaxIndex++
                                    } else {
                                        pendingOnMapReady.add {
                                            addStartLatLng(startLatLng)
                                        }
                                        pendingOnPaxMoved.add {
                                            addEndLatLng(endLatLng)
                                        }
                                    }
                                }
                            } else if (isServiceOrder) {
                                val index = startOrderIndex
                                pendingOnMapReady.add {
                                    drawWaypointMarker(index, 0, paxOrderDetail.startPoi)
                                }
                                startOrderIndex++
                            } else {
                                // Indexes are copied before the lambda so each task keeps its own
                                // number.
                                val startIndex = startOrderIndex
                                pendingOnMapReady.add {
                                    addPoiMarker(startIndex, 0, paxOrderDetail.startPoi)
                                }
                                val endIndex = endOrderIndex
                                pendingOnPaxMoved.add {
                                    addPoiMarker(endIndex, 1, paxOrderDetail.endPoi)
                                }
                                startOrderIndex++
                                endOrderIndex++
                            }
                        }
                    }
                    1 -> {
                        // Service drop-offs take their own running index, separate from pickups.
                        if (isServiceOrder) {
                            driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]?.let { servicePaxOrder ->
                                val index = endOrderIndex
                                pendingOnPaxMoved.add {
                                    updateEndPoi(index, servicePaxOrder)
                                }
                                endOrderIndex++
                            }
                        }
                        driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]?.endPoi?.vehicleLatLng?.let { endLatLng ->
                            if (!isCharterOrder && transportOrderModel.paxOrderId == driverOrderDetailModel.cPaxOrderId) {
                                addressNow = endLatLng
                            }
                        }
                    }
                }
            }
        }
        if (!isServiceOrder && !isCharterOrder) {
            //需要添加订单详情中经过点
            driverOrderDetailModel.paxOrderDetailList[driverOrderDetailModel.cPaxOrderId]?.let { paxOrderDetailModel ->

                //cPax中间点
                driverOrderDetailModel.transportOrder
                    .filter { transportOrderModel -> transportOrderModel.paxOrderId == driverOrderDetailModel.cPaxOrderId }
                    .filter { transportOrderModel ->
                        //获取停靠点类型
                        transportOrderModel.transportType == 2
                    }
                    .map { transportOrderModel ->
                        //根据停靠点获取停靠点
                        val vehiclePoi = paxOrderDetailModel.waypoints?.getOrNull(transportOrderModel.waypointNo - 1)
                        vehiclePoi
                    }
                    .filterNotNull()
                    .let { paxWaypoints ->
                        if (paxWaypoints.isNotEmpty()) {
                            pendingWaypoints.add {
                                applyPaxWaypoints(paxWaypoints)
                            }
                        }
                    }
                driverOrderDetailModel.transportOrder
                    .filter { transportOrderModel -> transportOrderModel.paxOrderId != driverOrderDetailModel.cPaxOrderId }
                    .filter { transportOrderModel -> transportOrderModel.transportType == 2 }
                    .map { transportOrderModel ->
                        //根据停靠点获取停靠点

                        val paxOrderDetail = driverOrderDetailModel.paxOrderDetailList[transportOrderModel.paxOrderId]

                        val vehiclePoi = paxOrderDetail?.waypoints?.let { waypoints ->
                            waypoints.getOrNull(transportOrderModel.waypointNo - 1)
                        }
                        vehiclePoi
                    }
                    .filterNotNull()
                    .let { otherPaxWaypoints ->
                        if (otherPaxWaypoints.isNotEmpty()) {
                            pendingWaypoints.add {
                                applyOtherPaxWaypoints(otherPaxWaypoints)
                            }
                        }
                    }
            }
        }

        refreshJob = lifecycleScope.launchWhenResumed {
            // Queues run in a fixed order and are emptied afterwards, so running again cannot
            // repeat them.
            for (tasks in listOf(pendingOnMapReady, pendingOnPaxMoved, pendingWaypoints)) {
                tasks.forEach { it.run() }
                tasks.clear()
            }
            // 请求司机路线，并按需更新步行路线的ETA气泡
            driverRouteInfo = requestDriverRoute(driverOrderDetailModel)
            val paxOrderId = firstPaxOrderId
            val paxStartLatLng = startPoint
            // The walk route is drawn only for a canceled or status 60 current passenger with a
            // known pickup.
            if (addPaxStart && paxOrderId != null && paxStartLatLng != null) {
                requestWalkRoute(driverOrderDetailModel)?.let { walkRoute ->
                    updateEtaMarker(paxOrderId, paxStartLatLng, walkRoute)
                }
            }
        }
    }

    /**
     * 显示距离标记
     */
    fun showDistanceMarker(
        driverOrder: HitchDriverOrderDetailModel,
        eta: HitchDriverRouteInfo?,
        inRight: Boolean
    ) {
        // Only for pre-orders in driver status 10 that ask for the marker, and only with a
        // positive passenger distance; the bubble goes to the leg's middle point or else the
        // pickup.
        if (driverOrder.isShowDistanceMarkerWhenPreOrder && driverOrder.driverOrderStatus == 10) {
            val cPaxOrderId = driverOrder.cPaxOrderId ?: return
            val cpaxDetail = driverOrder.paxOrderDetailList[cPaxOrderId] ?: return
            val centerPoint: VehicleLatLng? = cpaxDetail.startPoi?.vehicleLatLng
            if (eta != null && eta.paxDistance > 0) {
                val paxMiddlePoint = eta.paxMiddlePoint
                if (paxMiddlePoint == null) {
                    if (centerPoint != null) {
                        //预约订单显示预估里程
                        addBubbleMarker(
                            point = centerPoint,
                            info = "订单里程" + eta.paxDistance.formatDistance(),
                            inRight = inRight
                        )
                    }
                } else {
                    addBubbleMarker(
                        paxMiddlePoint,
                        info = "订单里程" + eta.paxDistance.formatDistance(),
                        inRight
                    )
                }
            }
        }
    }

    /**
     * 添加ETA气泡
     */
    fun updateEtaMarker(
        paxOrderId: String,
        point: VehicleLatLng,
        eta: HitchPaxRouteInfo
    ) {
        // Only the passenger of the shown order gets a bubble. New route info destroys the old
        // marker so it is rebuilt with new text; equal info only moves it.
        context?.let { context ->
            val driverOrder = getOrderDetailModelVM().getDetailLiveData().value
            if (driverOrder?.cPaxOrderId == paxOrderId) {
                if (paxWalkEtaMap[paxOrderId] != eta) {
                    val etaMar: IVehicleMarker? = paxWalkEtaMarkerMap[paxOrderId]
                    etaMar?.destroy()
                    paxWalkEtaMarkerMap.remove(paxOrderId)
                }
                if (paxWalkEtaMap[paxOrderId] != eta) {
                    paxWalkEtaMap[paxOrderId] = eta
                }
                val etaMarker = paxWalkEtaMarkerMap[paxOrderId]
                if (etaMarker != null) {
                    etaMarker.setPosition(point)
                } else {
                    val etaView = LayoutInflater.from(context)
                        .inflate(R.layout.hl_vehicle_hitch_pax_eta_layout, null)
                    // toDistancePair splits the distance into the number and the unit shown in the
                    // two text fields.
                    val distance = eta.totalDistance.toDistancePair()
                    (etaView.findViewById<View>(R.id.title) as StrokeTextView).run {
                        setStrokeColor(Color.WHITE)
                        setStrokeWidth(3.dp2px())
                    }
                    (etaView.findViewById<View>(R.id.textDistance) as StrokeTextView).run {
                        setStrokeColor(Color.WHITE)
                        setStrokeWidth(3.dp2px())
                        setText(distance.first)
                    }
                    (etaView.findViewById<View>(R.id.distanceUnit) as StrokeTextView).run {
                        setStrokeColor(Color.WHITE)
                        setStrokeWidth(3.dp2px())
                        setText(distance.second)
                    }
                    // Anchor V -1 puts the bubble one height below the point, and zIndex -9 keeps
                    // it under other markers.
                    paxWalkEtaMarkerMap[paxOrderId] = mapDelegate.getMarkerFactory()
                        .createMarker(etaView, point, 0.5f, -1f, -9f)
                        .setPosition(point)
                }
            }
        }
    }

    /**
     * 步行路线
     */
    suspend fun requestWalkRoute(driverOrder: HitchDriverOrderDetailModel): HitchPaxRouteInfo? {
        val paccOrderId = driverOrder.cPaxOrderId
        var endLatLng = cachedEndLatLng
        // No known passenger position, or one with a 0.0 coordinate, means no walk route.
        if (endLatLng == null || endLatLng.lng == 0.0 || endLatLng.lat == 0.0) return null

        val paxSFrom = driverOrder.paxOrderDetailList[paccOrderId]?.startPoi?.vehicleLatLng
        val context = context
        if (paxSFrom != null && context != null) {
            // Remembered so the polling task can tell whether the passenger has moved since this
            // route.
            cachedStartLatLng = endLatLng
            return drawWalkRoute(
                endLatLng,
                paxSFrom,
                routeOptions = RouteFactoryGD.createRouteOptions(16, context),
                businessSceneId = "hitch_driver_pax_walk_route")
        }
        return null
    }

    /**
     * 请求路线
     */
    suspend fun requestDriverRoute(driverOrder: HitchDriverOrderDetailModel): HitchDriverRouteInfo? {
        // Only map style 1 draws a driver route here; six-stop orders and other styles return
        // null.
        if (resolveMapStyle(driverOrder) == 1) {
            return loadDriverRouteInfo(driverOrder)
        }
        return null
    }

    /** Sets the padding the map starts with; create2 hands it in before the fragment attaches. */
    var initPadding: IVehicleMap.Padding
        get() = currentPadding
        set(value) {
            currentPadding = value
        }

    /**
     * The walk route is polled only in the foreground: going to the background stops it, coming
     * back starts it again for the order shown.
     */
    private fun onBackgroundChanged(background: Boolean) {
        // Polling stops in the background; on return it restarts only for the order still shown.
        if (background) {
            pollingTimer.stop()
        } else {
            currentDriverOrder?.let { handlePaxWalkRoute(it) }
        }
    }

    /** The room the bubbles of the last order took around the route starts again from nothing. */
    private fun resetMapState() {
        topInset = 0
        startMarkerWidth = 0
    }

    /**
     * Draws the current passenger's queued pickup, drop-off and waypoint markers, the driver's own
     * start and end, and focuses the camera on the order.
     */
    private fun bindDriverOrder(driverOrder: HitchDriverOrderDetailModel) {
        // Pickup tasks run before drop-off tasks and those before waypoint tasks; each list is
        // emptied after use.
        for (tasks in listOf(arrivalTasks, dropoffTasks, waypointTasks)) {
            tasks.forEach { it.run() }
            tasks.clear()
        }
        addEndpointMarkers(driverOrder)
        // Without a padding set yet the camera is not moved.
        if (::currentPadding.isInitialized) {
            focusPaxStartPoint(driverOrder)
        }
    }

    /** Fits the camera again once the bubbles changed the room they need. */
    private fun refreshOverlays() {
        if (::currentPadding.isInitialized) {
            zoomToFitRoute()
        }
    }

    /**
     * Draws the route from [startLatLng] to [endLatLng] through [wayPoints] and measures on it the
     * legs before, along and after the passenger's part, from [paxStartLatLng] to [paxEndLatLng]
     * ([wayPointsIndex] and [stopIndex] pick that part among the waypoints).
     */
    private suspend fun drawRoute(
        startLatLng: VehicleLatLng,
        endLatLng: VehicleLatLng,
        wayPoints: ArrayList<VehicleLatLng>?,
        paxStartLatLng: VehicleLatLng,
        paxEndLatLng: VehicleLatLng,
        wayPointsIndex: Int,
        stopIndex: Int,
        driverOrder: HitchDriverOrderDetailModel,
        businessSceneId: String,
        showTmc: Boolean,
        routeOptions: VehicleRouteOptions? = null
    ): HitchDriverRouteInfo? {
        val drawn = drawDrivePath(startLatLng, endLatLng, wayPoints, driverOrder, businessSceneId, showTmc, routeOptions) {}
            ?: return null
        val overlay = drawn.routeOverlay
        val polyLine = overlay?.getPoints(true)
        // Without a polyline the plain result is returned, whose passenger leg equals the whole
        // route.
        if (polyLine.isNullOrEmpty()) return drawn
        // Should splitting fail, the plain result from drawDrivePath is returned instead.
        return buildDriverRouteInfo(
            startLatLng, endLatLng, paxStartLatLng, paxEndLatLng, wayPointsIndex, stopIndex,
            wayPoints, drawn.totalDistance, drawn.totalTime, polyLine
        )?.also { it.routeOverlay = overlay } ?: drawn
    }

    /** A pickup (type 0) or drop-off (type 1) label with its point marker. */
    private fun drawCommonStartAndEndMarker(type: Int, poi: VehiclePoi, showCity: Boolean, anchorUValue: Float) {
        if (type != 0 && type != 1) return
        val factory = mapDelegate.getMarkerFactory()
        poiMarkers.add(
            factory.createMarker(if (type == 0) 36 else 37, poi, showCity, bundleOf("anchorUValue" to anchorUValue))
                .setPosition(poi.vehicleLatLng)
        )
        val anchorMarker = factory.createMarker(if (type == 0) 71 else 72).setPosition(poi.vehicleLatLng)
        poiMarkers.add(anchorMarker)
        // The top inset grows to the point marker's height so the camera leaves room for it.
        topInset = max(topInset, anchorMarker.getHeight())
    }

    /**
     * The current passenger's pickup (type 0, with the start time and the driver's distance above
     * it) or drop-off (type 1).
     */
    private fun drawCurrentUserMarker(
        type: Int,
        showSamePoiTag: Boolean,
        poi: VehiclePoi?,
        anchorUValue: Float,
        showCity: Boolean,
        paxOrderStartTime: String?,
        distanceInfo: String?
    ) {
        poi ?: return
        if (type == 0 && showSamePoiTag) {
            addSamePoiTag(poi, anchorUValue)
        } else {
            drawCommonStartAndEndMarker(type, poi, showCity, anchorUValue)
        }
        if (type != 0) return
        val info = distanceInfo.orEmpty()
        // The bubble width hint is the info length but never less than 13.
        val infoMarker = mapDelegate.getMarkerFactory().createMarker(
            66, poi, showCity, bundleOf(
                "subTip" to info,
                "title" to paxOrderStartTime.orEmpty(),
                "size" to info.length.coerceAtLeast(13),
                "zIndex" to 9f
            ), false
        ).setPosition(poi.vehicleLatLng)
        poiMarkers.add(infoMarker)
        topInset = max(topInset, infoMarker.getHeight())
        // Half the bubble width is reserved on both sides since the bubble is centred on the
        // point.
        startMarkerWidth = max(startMarkerWidth, infoMarker.getWidth() / 2)
        maxMarkerWidth = max(maxMarkerWidth, infoMarker.getWidth() / 2)
    }

    companion object {
        /**
         * Icon lists cycled by index modulo three in addNumberedMarker and drawWaypointMarker.
         */
        private val routeTypesGroupA = listOf(30, 32, 34)
        private val endMarkerIcons = listOf(31, 33, 35)
        private val evenWaypointTypes = listOf(48, 50, 52)
        private val oddWaypointTypes = listOf(49, 51, 53)
        private val routeTypesGroupE = listOf(40, 42, 44)
        private val routeTypesGroupF = listOf(41, 43, 45)
        /**
         * Business id of the driver-to-pickup query in showEtaInfo.
         */
        private const val ACTION_FETCHING_PAX_LOCATION = "hitch_driver_detail_to_pax_eta"
        @MainThread
        fun create2(
            contentId: Int,
            fragmentManager: FragmentManager,
            initPadding: IVehicleMap.Padding? = null
        ): HitchDriverOrderDetailMapFragment {
            // The padding is set before the fragment is added; commitNowAllowingStateLoss attaches
            // it before returning, unless the manager is destroyed or contentId is negative, in
            // which case it is returned unattached.
            val mapFragment = HitchDriverOrderDetailMapFragment()
            initPadding?.let { mapFragment.initPadding = it }
            if (!fragmentManager.isDestroyed && contentId >= 0) {
                fragmentManager.beginTransaction()
                    .add(contentId, mapFragment).commitNowAllowingStateLoss()
            }
            return mapFragment
        }
    }
}
