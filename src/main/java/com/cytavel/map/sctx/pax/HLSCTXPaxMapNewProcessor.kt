/*
 * Renders a ride order on the passenger's map and keeps it current. awaitReady uploads the device
 * location, and each successful response with a route does one of three things: it builds the
 * route when routeId is empty (initPaxRoute), re-animates the car on the same route (updateRoute,
 * createAnimPoints, animateAlongRoute), or resets and rebuilds on a new routeId. routePoints holds
 * the full route, routePoints2 the shown slice from startIndex to endIndex, and animPoints one
 * animation run. Light countdowns, walk guides and waypoint labels are placed against these
 * indices. ETA and status go out through HLSCTXPaxCallback. bindMap, setOption and setOrder
 * precede preStart; onDestroy tears down.
 */
package com.cytavel.map.sctx.pax

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.amap.api.services.route.WalkPath
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.maps.CameraUpdateFactory
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.CameraPosition
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.LatLngBounds
import com.cytavel.map.maps.model.Marker
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.net.api.HLPaxUploadPositionRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLPaxPositionArg0
import com.cytavel.map.sctx.model.position.HLPaxPositionDataModel
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.model.route.HLTrafficPoint
import com.cytavel.map.sctx.model.route.NowTrafficLight
import com.cytavel.map.sctx.overlay.HLDrivePath
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLAddressMarker
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItemV2
import com.cytavel.map.sctx.pax.marker.HLTipBubbleMarker
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.pax.overlay.HLRouteOption
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.navigator.utils.NaviUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.viewkit.util.dp
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The primary constructor takes only the context, which is enough to create the initial car
 * marker. The secondary constructor then adds the option and the callback.
 */
class HLSCTXPaxMapNewProcessor(private var context: Context) : HLSCTXPaxMapProcessor {

    /**
     * Set by setOrder. awaitReady overwrites paxOrderInfo.orderStatus with the server's status for
     * this passenger order, and that status decides which markers, routes and lights are drawn.
     */
    private var orderEntity: HLSCTXPaxOrderEntity? = null

    private var callback: HLSCTXPaxCallback? = null

    private var map: HLMap? = null

    /**
     * Most sizes, icons, colours, paddings and timeouts come from here, read through fallbacks
     * whenever it is null. setOption keeps the previous followMode, so setFollowMode is the way to
     * change the mode.
     */
    private var option: HLSCTXPaxOption? = null

    /**
     * Holds at most one running light countdown. Every path that starts, switches or hides a
     * countdown stops or cancels the current timer and nulls this field first.
     */
    private var timer: HLSCTXTimer? = null

    //轨迹线Overlay
    private var routeOverlay: HLDriveRouteOverlay? = null
    /**
     * Two-point overlay of the segment being animated. addTempRoute creates it, and it is
     * cancelled when that segment's animator ends.
     */
    private var mainRouteOverlay: HLDriveRouteOverlay? = null
    /**
     * On each animation frame its polyline, if present, is set to the car's interpolated point
     * plus the segment end.
     */
    private var carRouteOverlay: HLDriveRouteOverlay? = null

    //起点和终点marker
    private var startAddressMarker: HLAddressMarker? = null
    /**
     * The start and end address labels are recreated by updateAddressMarkers. Their visibility is
     * switched through alpha by order status rather than by removal.
     */
    private var endAddressMarker: HLAddressMarker? = null
    /**
     * addressMarker and pointIconMarker mark the previous relay order's end point.
     * updateRelayEndMarkers replaces them.
     */
    private var addressMarker: HLAddressMarker? = null
    /**
     * The countdown bubble of the current robotaxi light. It is recreated on every
     * updateTrafficLight call that shows the light, and it fades together with driverMarkerItem.
     */
    private var countdownMarker: HLIconMarkerItemV2? = null

    //车marker
    private var carMarker = HLCarMarkerItem(context)

    /**
     * Countdown backgrounds loaded in preStart. updateTrafficLight picks carBitmap for
     * robotaxiStatus 5, carBitmap2 for 3 and dropoffBitmap for 7.
     */
    private var carBitmap: Bitmap? = null
    private var carBitmap2: Bitmap? = null
    private var carBitmap3: Bitmap? = null

    private var typeface: Typeface? = null

    /**
     * The image drawn at a robotaxi light. It stays null until preStart's coroutine loads it, and
     * until then updateTrafficLight draws neither the light nor its countdown.
     */
    private var endBitmap: Bitmap? = null
    private var endIconMarker: HLIconMarkerItem? = null

    /**
     * The marker of a route (non-robotaxi) light. addTrafficLightMarker also stores it on the
     * light model, so removal goes through model.marker.
     */
    private var endIconMarker2: HLIconMarkerItemV2? = null

    /**
     * Bubble showing the walking time, placed at the middle point of the walk route. It is
     * replaced on each successful walk query and hidden by clearGuideRoute.
     */
    private var tipBubbleMarker: HLTipBubbleMarker? = null

    private var tipBitmap: Bitmap? = null

    // 路线点集合
    private var routePoints: MutableList<HLRoutePoint> = ArrayList()
    /**
     * The displayed route, taken as routePoints[startIndex..endIndex]. Its first point is snapped
     * onto the driver's projection, and the target's projection may be appended. currentIndex
     * indexes into this list.
     */
    private var routePoints2: MutableList<HLRoutePoint> = ArrayList()

    /**
     * The points of one animation run, built by createAnimPoints. They are the car's previous
     * mapped position, any route points passed since, and its new mapped position.
     * currentRouteIndex walks through them.
     */
    private var animPoints: MutableList<HLRoutePoint> = ArrayList()
    /**
     * Empty until the first route is drawn. awaitReady compares it with the response's
     * uniqueRouteId to choose between first build, same-route update and reroute.
     */
    private var routeId = ""
    /**
     * startIndex and endIndex index routePoints and bound the shown slice. endIndex is the first
     * point of the segment the target projects onto. currentIndex is local to routePoints2, so the
     * car's absolute segment is startIndex + currentIndex.
     */
    private var startIndex = 0
    private var endIndex = 0
    private var currentIndex = 0

    /**
     * Set from SystemClock.elapsedRealtime in preStart. Both getElapsedTime and the load-done
     * report measure from it, and neither is affected by changes to the wall clock.
     */
    private var elapsedStartTime = 0L

    /**
     * Wall-clock time of the last change in the driver position timestamp. It is the timeout
     * baseline in checkDriverPosTimeout and the driverPosUpdateTime reported with the ETA.
     */
    private var lastUpdateTime = 0L
    /**
     * Total time budget of one animation run. Each segment gets a share of it proportional to its
     * length within mapScale, so the whole run takes about this long however many points it has.
     */
    private var animationDuration = HLSCTXConfig.getTimeInterval()
    /**
     * The passenger list from the last response. refreshWayPointMarkers draws the start and end
     * points of the other orders in it.
     */
    private var updateOrderInfos: List<HLPaxUpdateOrderInfo> = arrayListOf()

    /**
     * Replaced wholesale by updateTrafficLights. A robotaxi list holds at most one model. A
     * route-light list is sorted by segment index.
     */
    private var trafficLights: ArrayList<HLTrafficLightModel>? = ArrayList()            //交通灯信息
    /**
     * The car's last mapped position on the route. createAnimPoints starts the next run from it,
     * and updateRouteLine prepends it to the remaining line. It is cleared by reset.
     */
    private var currentLatLon: HLLatLonPoint? = null

    private var lastCarLatLng: LatLng? = null

    /**
     * Refreshed on every successful response. API errors arriving within 3000 ms of it do not
     * trigger a downgrade.
     */
    private var createdTime = System.currentTimeMillis()
    private var lastBearingTime: Long = 0
    /**
     * Holds the current route's total distance, written by initPaxRoute. saveTraveledBeforeReroute
     * subtracts the remaining ETA distance from it to get the distance already covered.
     */
    private var bearingOffset: Float = 0.0f
    private var lastBearing: Float = 0.0f

    // 图标标记列表
    private var iconMarkers: MutableList<HLIconMarkerItem> = ArrayList()

    /**
     * Numbered waypoint markers from showWaypointMarkers, kept together with addressMarkers. Both
     * lists are emptied before they are redrawn and in reset.
     */
    private var extraIconMarkers: MutableList<HLIconMarkerItem> = mutableListOf()

    /**
     * The light icon drawn at a robotaxi light from endBitmap. It is created once and then moved,
     * and it fades in and out together with countdownMarker.
     */
    private var driverMarkerItem: HLIconMarkerItemV2? = null

    // 地址标记列表
    private var addressMarkers: MutableList<HLAddressMarker> = ArrayList()

    /**
     * Changed by setAutoZoomEnabled. When false, createRouteOption uses pitch 0, and light markers
     * and countdowns are kept transparent.
     */
    private var autoZoom = true
    private var firstDraw = true
    private var routeLoaded = false
    private var animating = false
    /**
     * Overwritten from option.timeoutMillis in setOption, and used in awaitReady as milliseconds.
     * The route is re-fitted once this long has passed since the last camera move.
     */
    private var maxDistance = 20000

    private var pointIconMarker: HLIconMarkerItem? = null

    private var drivePath: HLDriveRoutePath? = null

    /**
     * Set the first time reportLoadDone runs after creation or onDestroy. getLastPositionTime
     * returns it.
     */
    private var lastPositionTime = System.currentTimeMillis()

    private var lastRelayUpdateTime = 0L

    /**
     * Waypoints of the current route. createAnimPoints limits the driver's segment search to
     * segments at or before the first waypoint's segment.
     */
    private var positionInfos: ArrayList<HLPaxPositionInfo>? = null

    private var countdownEnabled = false

    /**
     * The last driver position timestamp seen. lastUpdateTime only moves when this changes, which
     * is what allows a stale position to time out.
     */
    private var lastDriverPosTime = 0L

    private var driverPosTimedOut = false

    /**
     * Ensures the "1" driver position report goes out once, on the first ETA computed from
     * animation points.
     */
    private var driverPosReported = false

    /**
     * The passenger's walk guide. showRealWalkRouteOverlay does nothing while it is non-null, so
     * the queried walk route is drawn once until clearGuideRoute or reset clears it.
     */
    private var walkRouteOverlay: HLDriveRouteOverlay? = null

    /**
     * The cap on how many lights getUpcomingTrafficLights returns. With 1, only the next light
     * ahead of the car is shown.
     */
    private var animationState = 1

    private var lastCameraMoveTime: Long = 0          //最后一次相机移动时间
    private var cameraMoving = false                  //相机移动状态

    private var countdownValue = 0

    //是否操作过地图
    private var mapOperated = false

    /**
     * Remaining distance and duration of the current route. updateEta rescales the duration in
     * proportion to the distance, so the seed values from initPaxRoute set the speed.
     */
    private var etaModel = HLSCTXETAModel()

    /**
     * False until reportLoadDone runs, which makes the load-done report go out once. onDestroy
     * sets it back to false.
     */
    private var followCamera: Boolean = false

    private var boundsPadding = 0

    /**
     * Runs the bitmap loading in preStart and the walk route queries, so their results arrive
     * after the calling method has returned.
     */
    private val coroutineSupport = CoroutineSupport()

    /**
     * Main-looper handler that posts resumeRunnable. pause and onDestroy remove any pending post.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Set when an animation is requested while a segment animator is still running. The running
     * animator's end handler then calls animateAlongRoute again, so the chain continues on the new
     * animPoints.
     */
    private var mapRotateLocked = false

    private val resumeRunnable: Runnable = Runnable { resumeFollowMode() }

    /**
     * True from the first finger down until the last finger up. While set, moveCameraToCar does
     * nothing, so an animation frame cannot pull the camera away from the user's gesture.
     */
    private var userTouching = false

    /**
     * A two-finger move marks mapOperated, so the next finished camera change calls refresh. In
     * MAP_ROTATE mode a touch stops car following, and following resumes 5000 ms after a finger
     * lifts. A new touch cancels the pending resume.
     */
    private val mapTouchListener = HLMap.OnMapTouchListener { event ->
        val pointerCount = event.pointerCount
        if (event.action == MotionEvent.ACTION_MOVE && pointerCount == 2) {
            mapOperated = true
        }

        if (option?.followMode != HLSCTXMapFollowMode.MAP_ROTATE) return@OnMapTouchListener
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                userTouching = true
                handler.removeCallbacks(resumeRunnable)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                // POINTER_UP means another finger is still down, so userTouching stays set while
                // the resume timer is still rescheduled.
                if (event.action != MotionEvent.ACTION_POINTER_UP) userTouching = false
                handler.removeCallbacks(resumeRunnable)
                handler.postDelayed(resumeRunnable, 5000)
            }
        }
    }

    /**
     * An error is reported only when its code differs from this one, so repeated failures with the
     * same code are reported once. A successful response resets it to 0.
     */
    private var lastErrorCode = 0

    /**
     * Valid points passed in through drawRoute. They only widen the bounds that showRoute fits the
     * camera to.
     */
    private var filteredPoints = listOf<LatLng>()

    private var cameraLocked = false

    private var endMarkerItem: HLIconMarkerItem? = null

    private var dropoffBitmap: Bitmap? = null

    private val mOnCameraChangeListener =
        object : HLMap.OnCameraChangeListener {
            override fun onCameraChange(pos: CameraPosition) {
                cameraMoving = true
            }

            // The end of a move stamps lastCameraMoveTime, which delays awaitReady's periodic
            // re-fit. After a user pinch, route styling and light alpha are also re-applied.
            override fun onCameraChangeFinish(pos: CameraPosition) {
                cameraMoving = false
                lastCameraMoveTime = System.currentTimeMillis()
                if (mapOperated) {
                    mapOperated = false
                    refresh()
                }
            }

        }

    /**
     * Registered in preStart and removed in onDestroy. The passenger's own location feeds the walk
     * guide.
     */
    private val myLocationListener = HLMap.OnMyLocationChangeListener { location ->
        onMyLocationChanged(location)
    }

    //司机Marker是否显示
    private var carMarkerShown = false

    private var lastCameraUpdateTime = 0L

    /**
     * Distance covered on earlier routes of this order, accumulated across reroutes. initPaxRoute
     * adds it to the current route distance for the total it reports. A change of order status
     * clears it.
     */
    private var accumulatedDistance: Float = 0.0f

    /**
     * Length in metres of the current animPoints path, summed by createAnimPoints and set back to
     * 0 before each re-animation. It is the divisor for segment durations, and at 800 or more
     * updateRoute jumps the car instead of animating.
     */
    private var mapScale = 0.0f

    /**
     * The latest driver position from the server. updateEta, fillDriverPosition, updateRouteLine
     * and the ubt reports read it.
     */
    private var driverPosition: HLBasePosition? = null

    /**
     * Index in animPoints of the segment being animated. animateAlongRoute advances it and
     * awaitReady sets it back to 0.
     */
    private var currentRouteIndex = 0

    // 按动画进度在两点间插值，移动车辆、剩余路线和镜头
    private fun onCarMoveUpdate(
        start: HLRoutePoint,
        end: HLRoutePoint,
        startBearing: Float,
        bearingDelta: Ref.FloatRef,
        animation: ValueAnimator
    ) {
        // Linear interpolation between the two points. With fraction 0.5, latitudes 30.000 and
        // 30.002 give 30.001.
        val fraction = animation.animatedValue as Float
        val lat = start.latitude + (end.latitude - start.latitude) * fraction
        val lng = start.longitude + (end.longitude - start.longitude) * fraction
        carRouteOverlay?.polyline?.setPoints(arrayListOf(LatLng(lat, lng), LatLng(end.latitude, end.longitude)))
        carMarker.setPosition(LatLng(lat, lng))
        // Adding 360 before the modulo keeps the bearing in [0, 360) when the delta is negative.
        // With start 350, delta +20 and fraction 0.5 the value is 720 % 360 = 0. The camera only
        // moves in MAP_ROTATE mode.
        moveCameraToCar((startBearing + bearingDelta.element * fraction + 360.0f) % 360.0f, LatLng(lat, lng))
    }

    // 同上，并且每100ms检查一次车辆是否已驶过红绿灯
    private fun onCarMoveWithLightUpdate(
        start: HLRoutePoint,
        end: HLRoutePoint,
        startBearing: Float,
        bearingDelta: Ref.FloatRef,
        lastCheckTime: Ref.LongRef,
        animation: ValueAnimator
    ) {
        // The same per-frame move as onCarMoveUpdate, followed by a light check.
        val fraction = animation.animatedValue as Float
        val lat = start.latitude + (end.latitude - start.latitude) * fraction
        val lng = start.longitude + (end.longitude - start.longitude) * fraction
        carRouteOverlay?.polyline?.setPoints(arrayListOf(LatLng(lat, lng), LatLng(end.latitude, end.longitude)))
        carMarker.setPosition(LatLng(lat, lng))
        moveCameraToCar((startBearing + bearingDelta.element * fraction + 360.0f) % 360.0f, LatLng(lat, lng))

        // lastCheckTime is shared across the frames of one animator and starts at 0, so the first
        // frame checks and later frames check at most every 100 ms.
        val now = System.currentTimeMillis()
        if (now - lastCheckTime.element >= 100L) {
            lastCheckTime.element = now
            try {
                // findNearestSegmentIndex throws when routePoints has fewer than two points. The
                // catch below absorbs that, so the car still moves.
                val index = findNearestSegmentIndex(LatLng(lat, lng), routePoints)
                if (index >= 0 && index + 1 < routePoints.size) {
                    val point = routePoints[index]
                    val nextPoint = routePoints[index + 1]
                    // carDistance is the car's distance along the route to the target's projection
                    // on segment endIndex, measured from the car's projection on its nearest
                    // segment.
                    val carDistance = getRemainingDistance(
                        index,
                        HLSCTXAlgorithm.projectOntoLine(
                            HLBaseLatLng(lat, lng),
                            HLBaseLatLng(point.latitude, point.longitude),
                            HLBaseLatLng(nextPoint.latitude, nextPoint.longitude)
                        ),
                        endIndex
                    )
                    if (trafficLights?.any { it.isRobotaxi } == true) {
                        trafficLights?.forEach { model ->
                            if (model.isRobotaxi) {
                                val mappingPoint = model.mappingPoint ?: HLLatLonPoint(model.lat, model.lng)
                                // 车辆已驶过红绿灯时，停止倒计时并隐藏红绿灯
                                if (getRemainingDistance(model.pointIndex, mappingPoint, endIndex) > 30 + carDistance) {
                                    timer?.cancel()
                                    timer = null
                                    fadeOutMarkers()
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onTrafficLightShowUpdate(marker: Marker?, marker2: Marker?, animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        marker?.setAlpha(alpha)
        marker2?.setAlpha(alpha)
    }

    /**
     * Applies one animated alpha to the countdown bubble and the light icon, so both fade in step.
     * Either marker may be null.
     */
    private fun onTrafficLightHideUpdate(marker: Marker?, marker2: Marker?, animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        marker?.setAlpha(alpha)
        marker2?.setAlpha(alpha)
    }

    /**
     * Used by switchToNextLightStatus to fade the countdown bubble alone before the phase changes.
     */
    private fun onTrafficLightAlphaUpdate(marker: Marker, animation: ValueAnimator) {
        marker.setAlpha(animation.animatedValue as Float)
    }

    /**
     * Order status values as they come from the server. Some methods compare the same literals
     * directly.
     */
    companion object {
        private const val ORDER_STATUS_SEND = "SEND_PASSENGER"
        private const val ORDER_STATUS_PICKUP = "PICKUP_PASSENGER"
        private const val ORDER_STATUS_WAITING = "WAITING_PASSENGER"
        private const val FADE_IN_DURATION = 300L
    }


    /**
     * Gates route-light markers in refreshTrafficLights, and decides whether hiding the car shows
     * or hides endIconMarker.
     */
    var active: Boolean = false

    /**
     * Loaded in preStart from the traffic light drawable. addTrafficLightMarker draws nothing
     * until it is set.
     */
    var carIcon: Bitmap? = null

    var myLocation: LatLng? = null

    /**
     * While true, moveCameraToCar returns without moving the camera.
     */
    var animationRunning = false

    /**
     * The rest of the animation path after the current segment, drawn in road-block style.
     * animateAlongRoute trims its start after every segment, and it is cancelled once the run
     * ends.
     */
    var backupRouteOverlay: HLDriveRouteOverlay? = null

    /**
     * True while a segment animator from animateAlongRoute is running. It keeps a second chain
     * from starting and is cleared at the end of each segment.
     */
    var refreshPending = false

    var infoWindowWidth = 0

    var infoWindowHeight = 0

    var segmentBearing = 0f

    /**
     * The previous overlay is cancelled before the new one is drawn, so only one shown-route line
     * stays on the map. The new line carries arrows and the current createRouteOption styling.
     */
    fun rebuildRouteOverlay() {
        val drawPath = HLDrivePath().apply { points = routePoints2 }
        routeOverlay?.cancel()
        routeOverlay = null
        val ol = HLDriveRouteOverlay(map, drawPath).apply {
            setShowArrow(true)
            drawRoute(createRouteOption())
        }
        routeOverlay = ol
    }


    /**
     * Draws a straight two-point guide from the given location to the order's start point. It is
     * used instead of the queried walk route when option.followEnabled is off.
     */
    fun drawPickupRoute(p: LatLng) {
        // A zero latitude or longitude is treated as having no location fix.
        if(p.latitude == 0.0 || p.longitude == 0.0) return
        val st = orderEntity?.paxOrderInfo?.orderStatus
        if (st != "PICKUP_PASSENGER" && st != "WAITING_PASSENGER") {
            clearGuideRoute(); return
        }
        // The earlier guide line and walk bubble are removed before redrawing, so only one guide
        // shows.
        clearGuideRoute()
        val path = HLDrivePath().apply {
            points = arrayListOf(
                HLRoutePoint(p.latitude, p.longitude),
                HLRoutePoint(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0,
                    orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0)
            )
        }
        walkRouteOverlay = HLDriveRouteOverlay(map, path).apply {
            setShowArrow(false)
            drawRoute(HLRouteOption().apply {
                // The line width comes from option.markerOffsetY, with 40 when the option is
                // absent.
                width = option?.markerOffsetY?.toFloat() ?: 40f
                texture = option?.robotaxiIcon
            })
        }
    }


    /**
     * 给底图bitmap添加倒计时文字
     */
    fun drawCountdownOnBitmap(bitmap: Bitmap, countdown: Int, orderStatus: Int): Bitmap {
        // Drawing needs a mutable ARGB_8888 copy, because a Canvas cannot draw into an immutable
        // bitmap such as a decoded resource. The bitmap passed in is left untouched.
        val mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(mutableBitmap)

        val originWidth = bitmap.width
        val originHeight = bitmap.height

        "drawCountdownOnBitmap: ${originWidth},${originHeight}"
        // 绘制倒计时文字
        val text = if(countdown >= 10 && countdown < 100) {
            countdown.toString()
        } else if(countdown < 10) {
            "0$countdown"
        } else if(countdown >= 100) {
            "99"
        } else {
            "00"
        }

        // The text colour follows the light status passed in. Statuses other than 3, 5 and 7 use
        // the same colour as 3.
        val textbackgroundColor = when (orderStatus) {
            3 -> {
                Color.parseColor("#FEEFEE")
            }
            5 -> {
                Color.parseColor("#EEFEF7")
            }
            7 -> {
                Color.parseColor("#FEFAEE")
            }
            else -> {
                Color.parseColor("#FEEFEE")
            }
        }

        val paint = Paint().apply {
            color = textbackgroundColor
            textSize = 36f
            textAlign = Paint.Align.LEFT
            isAntiAlias = true
            isFakeBoldText = true
            this@HLSCTXPaxMapNewProcessor.typeface?.let { typeface = it }
        }

        paint.fontMetrics

        // Fixed pixel position in the background bitmap, with y as the text baseline. It does not
        // scale with density, so it relies on the background images' fixed size.
        canvas.drawText(text, 79.5f, 58.5f, paint)

        return mutableBitmap
    }


    /**更新司机车的位置*/
    fun updateCarMarker() {
        // Removes and re-attaches the car directly at driverPosition, or at (0,0) when there is
        // none, with no route snapping or rotation. initPaxRoute uses this when the route slice
        // cannot be built.
        carMarker.remove()
        carMarker.apply {
            setPosition(LatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0))
            // getSearchLimits returns option.iconOffset, used here as the info window offset.
            getSearchLimits()?.let { setInfoWindowOffset(it.first, it.second) }
            attachMap(map)
            refresh()
            show()
        }
        carMarkerShown = true
    }


    /**
     * Animates the car through animPoints one segment at a time. Each segment gets its own linear
     * ValueAnimator, and the end handler advances currentRouteIndex and calls this method again.
     * refreshPending ensures only one chain runs.
     */
    fun animateAlongRoute() {
        // A call made while a segment is still running only sets a flag. The running animator's
        // end handler picks up the flag and continues the chain.
        if(refreshPending) {
            mapRotateLocked = true
            return
        }
        if(currentRouteIndex <= animPoints.size - 2) {
            refreshPending = true
            mapRotateLocked = false
            val processor = this
            val startPt = animPoints[currentRouteIndex]
            val endPt = animPoints[currentRouteIndex + 1]
            val data = HLSCTXUtils.calculateDistanceAndBearing(startPt.latitude, startPt.longitude, endPt.latitude, endPt.longitude)

            //如果距离为0，直接过渡
            if(data.first.toFloat() == 0f) {
                currentRouteIndex ++
                refreshPending = false
                animateAlongRoute()
                return
            }
            //计算本段将覆盖的路段（直线段）
            addTempRoute(startPt, endPt)
            backupRouteOverlay?.polyline?.let {
                it.setPoints((animPoints.subList(currentRouteIndex + 1,
                    animPoints.size)).map { point -> LatLng(point.latitude, point.longitude) })
            }
            // Each segment's share of animationDuration is its length divided by mapScale. With
            // mapScale 200 m, a 50 m segment and animationDuration 4000 ms, the segment takes 1000
            // ms.
            val segmentDuration = (data.first.toFloat() / mapScale) * animationDuration
            //更新车marker角度
            if (option?.followMode != HLSCTXMapFollowMode.MAP_ROTATE) {
                carMarker.setRotateAngle(360 - data.second.toFloat())
            }

            //车角度
            val carAngle = (if(option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
                map?.getCameraPosition()?.bearing?: data.second.toFloat()
            } else {
                0f
            })

            // The delta is wrapped into (-180, 180] so the camera turns the short way. From 350 to
            // 10 gives +20, and from 10 to 350 gives 340, which becomes -20.
            val deltaBearing = Ref.FloatRef().apply {
                element = ((data.second.toFloat() - carAngle + 360f) % 360f)
                if (element > 180f) element -= 360f
            }

            ValueAnimator.ofFloat(0f, 1f).apply {
                duration = segmentDuration.toLong()
                interpolator = LinearInterpolator()
                addUpdateListener {
                    onCarMoveUpdate(startPt, endPt, carAngle, deltaBearing, it)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        mainRouteOverlay?.cancel()
                        currentRouteIndex ++
                        refreshPending = false
                        // Both branches call this method again. The flag case covers a new
                        // animPoints that arrived mid-segment.
                        if (mapRotateLocked) {
                            animateAlongRoute()
                        } else if(currentRouteIndex <= animPoints.size - 2) {
                            animateAlongRoute()
                        } else {
                            mainRouteOverlay?.cancel()
                            backupRouteOverlay?.cancel()
                        }
                    }
                })
                start()
            }
        } else {
            mainRouteOverlay?.cancel()
            backupRouteOverlay?.cancel()
        }
    }


    /**
     * Shows a robotaxi light once the car is within 30 m of reaching it, measured as distance to
     * the end: the light's remaining distance must be at most the car's plus 30. The light icon is
     * placed at the light, and a fresh countdown bubble is drawn for the current status. Otherwise
     * the countdown stops and both markers fade.
     */
    fun updateTrafficLight(model: HLTrafficLightModel, carLatlng: LatLng, carRemainingDistance: Float, endIndex: Int) {
        val lightRemain = getRemainingDistance(
            model.pointIndex,
            model.mappingPoint ?: HLLatLonPoint(model.lat, model.lng),
            endIndex
        )
        // 车辆接近红绿灯时才展示红绿灯及倒计时
        if(lightRemain <= carRemainingDistance + 30) {
            // Without endBitmap nothing is drawn, yet the light is still marked as shown below.
            endBitmap?.let { b ->
                if(driverMarkerItem == null) {
                    val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(b)
                    driverMarkerItem = HLIconMarkerItemV2(
                        context,
                        bitmapDescriptor,
                        40f
                    ).apply {
                        anchorX = 0.5f
                        anchorY = 0.5f
                        setPosition(LatLng(model.lat, model.lng))
                        attachMap(map)
                        refresh()
                        if (autoZoom) {
                            setAlpha(1f)
                        } else {
                            setAlpha(0f)
                        }
                    }
                } else {
                    driverMarkerItem?.setPosition(LatLng(model.lat, model.lng))
                    if(autoZoom) {
                        fadeInMarkers()
                    } else {
                        fadeOutMarkers()
                    }
                }

                //更新倒计时marker
                fadeOutMarkers()
                // Statuses other than 3, 5 and 7 fall back to whichever of carBitmap2, carBitmap
                // and dropoffBitmap has loaded first.
                val matchBitmap = when(model.robotaxiStatus) {
                    3 -> carBitmap2
                    5 -> carBitmap
                    7 -> dropoffBitmap
                    else ->carBitmap2 ?: carBitmap ?: dropoffBitmap
                }

                matchBitmap?.let {
                    val countdownBitmap = BitmapDescriptorFactory.fromBitmap(
                        drawCountdownOnBitmap(
                            it,
                            model.countdown,
                            model.robotaxiStatus
                        )
                    )
                    countdownMarker?.remove()
                    countdownMarker = HLIconMarkerItemV2(
                        context,
                        countdownBitmap,
                        40f
                    ).apply {
                        // The anchor sits at x ≈ 0.071 and y 0.875 of the bubble, so the bubble
                        // extends mostly to the right of and above the light's position.
                        anchorX = 0.5f / 7f
                        anchorY = 0.5f * 1.75f
                        setPosition(LatLng(model.lat, model.lng))
                        attachMap(map)
                        refresh()
                        // The new bubble starts transparent and only fades in when autoZoom is on.
                        // Otherwise it stays invisible while its countdown still runs.
                        setAlpha(0f)
                    }
                    driverMarkerItem?.setAlpha(0f)
                    if(autoZoom) fadeInMarkers()
                    // The countdown timer is restarted on every call that reaches this point,
                    // replacing any previous timer.
                    startTrafficLightCountdown(model)
                }
            }
            model.isShow = true
        } else {
            timer?.cancel()
            timer = null
            fadeOutMarkers()
            model.isShow = false
        }
    }


    /**
     * Draws a route (non-robotaxi) light with carIcon, sized by option.trafficLightMarkerSize or
     * 40. It stores the marker on the model so refresh can fade it and refreshTrafficLights can
     * remove it. Nothing is drawn, and isShow stays false, while carIcon is unloaded.
     */
    fun addTrafficLightMarker(model: HLTrafficLightModel) {
        carIcon?.let {
            val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(it)
            endIconMarker2 = HLIconMarkerItemV2(
                context,
                bitmapDescriptor,
                option?.trafficLightMarkerSize ?: 40f
            ).apply {
                anchorX = 0.5f
                anchorY = 0.5f
                setPosition(LatLng(model.lat, model.lng))
                attachMap(map)
                refresh()
                if (autoZoom) {
                    setAlpha(1f)
                } else {
                    setAlpha(0f)
                }
                model.marker = this
                model.isShow = true
            }
        }
    }


    private var walkTipBitmap: Bitmap? = null


    private var retryCount = 0


    private var hasPaxMarker = false


    /**
     * A new timestamp restarts the timeout and recomputes the ETA. An unchanged timestamp older
     * than option.timeoutMillis (10000 ms by default) sets the timed-out flag, reports "0" and
     * sends status 5001. This repeats on every poll while the position stays stale.
     */
    private fun checkDriverPosTimeout(driverPosTimeStamp: Long) {
        if (driverPosTimeStamp != lastDriverPosTime) {
            driverPosTimedOut = false
            lastDriverPosTime = driverPosTimeStamp
            lastUpdateTime = System.currentTimeMillis()
            updateEta()
            return
        }
        // The driver position has not changed for too long
        if (System.currentTimeMillis() - lastUpdateTime > (option?.timeoutMillis ?: 10000)) {
            driverPosTimedOut = true
            reportDriverPosition("0")
            callback?.onStatusChanged(5001)
        }
    }


    /**
     * Clears the numbered waypoint markers and labels, and in SEND_PASSENGER status draws them
     * again. The numbers count from 1 over the points that remain after filtering, so a dropped
     * point does not leave a gap.
     */
    private fun showWaypointMarkers(paxWaypoints: ArrayList<HLPaxPositionInfo>) {
        extraIconMarkers.forEach {
            it.remove()
        }
        addressMarkers.forEach {
            it.remove()
        }
        extraIconMarkers.clear()
        addressMarkers.clear()

        if (orderEntity?.paxOrderInfo?.orderStatus == ORDER_STATUS_SEND) {
            val list = ArrayList<HLPaxPositionInfo>()
            paxWaypoints.forEach {
                // A point is dropped only when its lat or lng parses to exactly 0.0.
                if (it.lat.toDoubleOrNull() != 0.0 && it.lng.toDoubleOrNull() != 0.0) {
                    list.add(it)
                }
            }

            list.forEachIndexed { index, paxPositionInfo ->
                val number = index + 1

                // The number is laid out in an 18dp circular TextView and rendered to a bitmap
                // through BitmapDescriptorFactory.fromView.
                val tvNumber = TextView(context)
                val layoutParams = ViewGroup.LayoutParams(
                    18.dp,
                    18.dp
                )
                tvNumber.gravity = Gravity.CENTER
                tvNumber.layoutParams = layoutParams
                tvNumber.text = "${number}"
                tvNumber.setTextColor(Color.parseColor("#FFFFFF"))
                tvNumber.textSize = 10f
                tvNumber.gravity = Gravity.CENTER
                tvNumber.background = ContextCompat.getDrawable(
                    tvNumber.context,
                    R.drawable.hl_sctx_icon_circle
                )
                val bd = BitmapDescriptorFactory.fromView(tvNumber)
                val marker = HLIconMarkerItem(context, bd, 25f)
                marker.setPosition(
                    LatLng(
                        paxPositionInfo.lat.toDoubleOrNull() ?: 0.0,
                        paxPositionInfo.lng.toDoubleOrNull() ?: 0.0
                    )
                )
                marker.attachMap(map)
                marker.refresh()
                extraIconMarkers.add(marker)

                // The address label gets anchorX -0.3, so its text starts to the right of the
                // numbered circle.
                if (!TextUtils.isEmpty(paxPositionInfo.shortAddr)) {
                    val addressMarker = HLAddressMarker(context, paxPositionInfo.shortAddr, 10f)
                    addressMarker.textColor = option?.routeColor ?: ColorUtils.getColor(R.color.hl_sctx_242729)
                    addressMarker.anchorX = -0.3f
                    addressMarker.anchorY = 0.5f

                    addressMarker.setPosition(
                        LatLng(
                            paxPositionInfo.lat.toDoubleOrNull() ?: 0.0,
                            paxPositionInfo.lng.toDoubleOrNull() ?: 0.0
                        )
                    )
                    addressMarker.attachMap(map)
                    addressMarker.refresh()
                    addressMarkers.add(addressMarker)
                }
            }

        }
    }


    /**
     * Fades countdownMarker and driverMarkerItem from 0 to 1 over FADE_IN_DURATION. The callback
     * runs at once when neither marker exists or both are already fully opaque.
     */
    private fun fadeInMarkers(onAnimationEnd: (() -> Unit)? = null) {
        val bubble = countdownMarker?.getMarker()
        val car = driverMarkerItem?.getMarker()
        if (bubble == null && car == null) {
            onAnimationEnd?.invoke()
            return
        }

        val bubbleAlpha = bubble?.alpha
        val carAlpha = car?.alpha
        val shouldAnimate = (bubbleAlpha ?: 1f) < 1f || (carAlpha ?: 1f) < 1f
        if (!shouldAnimate) {
            onAnimationEnd?.invoke()
            return
        }

        // Both markers are reset to 0 first, so a half-visible marker restarts from transparent
        // rather than jumping.
        bubble?.alpha = 0f
        car?.alpha = 0f

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FADE_IN_DURATION
            interpolator = LinearInterpolator()
            addUpdateListener {
                val alpha = it.animatedValue as Float
                car?.alpha = alpha
                bubble?.alpha = alpha
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd?.invoke()
                }
            })
            start()
        }
    }


    /**
     * Queries a walking route from the passenger's location to the order's start point and draws
     * it, with a time bubble and a walk ETA through the callback. This happens only in pickup or
     * waiting status, and only once the walk tip bitmap has loaded.
     */
    private fun showRealWalkRouteOverlay(loc: LatLng) {
        // An existing walk overlay blocks new queries, so location updates do not start a new
        // request each time.
        if (walkRouteOverlay != null) return
        if (loc.latitude == 0.0 || loc.longitude == 0.0) return
        val status = orderEntity?.paxOrderInfo?.orderStatus
        if (status != ORDER_STATUS_PICKUP && status != ORDER_STATUS_WAITING) {
            clearGuideRoute()
            return
        }
        if (walkTipBitmap == null) return
        coroutineSupport.launch {
            val start = HLLatLonPoint(loc.latitude, loc.longitude)
            val end = HLLatLonPoint(
                orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0,
                orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0
            )

            val walkPath = createPaxWalkRoute(start, end) ?: return@launch

            val temp = option?.animationDuration ?: 500
            val tempOffset = option?.markerOffsetY ?: 0

            // Walks longer than option.animationDuration (500 by default) or shorter than
            // option.markerOffsetY (0 by default) are not drawn. With the defaults, a 650 m walk
            // is skipped.
            if (walkPath.distance > temp || walkPath.distance < tempOffset) {
                // An empty ETA is sent so listeners drop the previous walk estimate.
                callback?.onEtaChanged(HLSCTXETAModel())
                return@launch
            }

            val polylineLatLngs = walkPath.polyline
            val polyLinePoints = ArrayList<HLRoutePoint>()
            polylineLatLngs?.forEach {
                polyLinePoints.add(HLRoutePoint(it.latitude, it.longitude))
            }

            val drivePath = HLDrivePath()
            drivePath.points = polyLinePoints
            // Another query may have finished in the meantime, so any overlay present now is
            // cancelled before this one is stored.
            walkRouteOverlay?.cancel()
            walkRouteOverlay = null

            val routeOverlay = HLDriveRouteOverlay(map, drivePath)
            routeOverlay.setShowArrow(false);

            val routeOption = HLRouteOption()
            // The line width is taken from option.cameraPitch, with 40 when the option is absent.
            routeOption.width = option?.cameraPitch ?: 40f
            routeOption.texture = option?.robotaxiIcon
            routeOverlay.drawRoute(routeOption)
            walkRouteOverlay = routeOverlay

            if (polyLinePoints.isNotEmpty()) {
                val duration = walkPath.duration
                val distance = walkPath.distance

                val tempDistance = option
                // The bubble appears only when the walk is longer than option.markerOffsetX. It
                // sits at the middle point, index size / 2, so a 9-point line uses index 4.
                if (tempDistance != null && distance > tempDistance.markerOffsetX) {
                    val point = polyLinePoints[polyLinePoints.size / 2]
                    val marker = HLTipBubbleMarker(
                        context,
                        NaviUtil.formatTime(duration.toInt()),
                        walkTipBitmap,
                        15f
                    ).apply {
                        setPosition(LatLng(point.latitude, point.longitude))
                        attachMap(map)
                        refresh()
                    }
                    tipBubbleMarker?.remove()
                    tipBubbleMarker = null
                    tipBubbleMarker = marker
                }
                // The walk ETA is reported even when no bubble was drawn.
                val eta = HLSCTXETAModel()
                eta.distance = distance
                eta.duration = duration
                callback?.onEtaChanged(eta)
            }
        }
    }


    var updateOrderInfoList: List<HLPaxUpdateOrderInfo> = ArrayList()


    var currentOrderStatus: String = ""


    var isAnimating = false


    var isDestroyed = false


    /**
     * 更新上一单的终点图标
     */
    fun updateRelayEndMarkers() {
        // Relay orders in PICKUP_PASSENGER status show where the previous order ends, drawing an
        // icon and a label at mainRelayOrderEndPoint. Both are removed and recreated on each call.
        val orderEntity = orderEntity ?: return

        // 只有接力单且订单状态为接人中时才更新上一单终点
        if (!orderEntity.isRelayOrder || orderEntity.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER") {
            return
        }

        val endPoint = orderEntity.mainRelayOrderEndPoint ?: return

        val lat = endPoint.lat
        val lng = endPoint.lng
        // A zero latitude or longitude counts as no end point.
        if (lat == 0.0 || lng == 0.0) {
            return
        }

        // 更新终点路线点图标
        pointIconMarker?.remove()
        // option.trafficLightIcon overrides the default end-point drawable.
        val icon = option?.trafficLightIcon
            ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point)
        pointIconMarker = HLIconMarkerItem(
            context,
            icon,
            option?.pathWidth ?: -2f
        ).apply {
            setPosition(LatLng(lat, lng))
            attachMap(map)
            refresh()
        }

        // 更新终点地址
        addressMarker?.remove()
        val address = option?.title ?: "上一单终点"
        addressMarker = HLAddressMarker(
            context,
            address,
            option?.pathWidth ?: -2f
        ).apply {
            setPosition(LatLng(lat, lng))
            textColor = option?.pathColor ?: ColorUtils.getColor(R.color.hl_sctx_242729)
            attachMap(map)
            refresh()

            // The label anchor comes from option.markerAlpha and option.markerRotation, with
            // defaults (-0.2, 0.5). A negative x places the text to the right of the point.
            val alpha = option?.markerAlpha ?: -0.2f
            val rotation = option?.markerRotation ?: 0.5f
            setAnchor(alpha, rotation)
        }
    }


    /**
     * 添加接力单的pickup_waypoint绘制
     * @param waypoints pickup的途经点列表
     */
    fun addRelayWaypointMarkers(waypoints: ArrayList<HLPaxPositionInfo>?) {
        // Draws relay pickup waypoints as icons, leaving out the last one. With 3 waypoints,
        // indices 0 and 1 are drawn. The markers go into iconMarkers, so reset removes them.
        val orderEntity = orderEntity ?: return

        // 只有接力单且订单状态为接人中时才绘制pickup waypoint
        if (!orderEntity.isRelayOrder || orderEntity.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER") {
            return
        }

        // One waypoint or none leaves nothing to draw, because the last point is always skipped.
        if (waypoints.isNullOrEmpty() || waypoints.size <= 1) {
            return
        }

        // 绘制除最后一个点以外的所有途经点
        for (index in 0 until waypoints.size - 1) {
            val point = waypoints[index]
            val lat = point.lat?.toDoubleOrNull() ?: 0.0
            val lng = point.lng?.toDoubleOrNull() ?: 0.0

            if (lat == 0.0 || lng == 0.0) {
                continue
            }

            val icon = BitmapDescriptorFactory.fromResource(R.drawable.relay_pax_waypoint)

            val waypointMarker = HLIconMarkerItem(
                context,
                icon,
                -3f
            ).apply {
                setPosition(LatLng(lat, lng))
                attachMap(map)
                refresh()
            }

            iconMarkers.add(waypointMarker)
        }
    }


    /**
     * Fades countdownMarker and driverMarkerItem from 1 to 0 over 300 ms when either is visible.
     * The markers stay attached while transparent. When both are already transparent, the
     * countdown bubble is removed and the field cleared.
     */
    fun fadeOutMarkers(onAnimationEnd: (() -> Unit)? = null) {
        val countdownMarkerView = countdownMarker?.getMarker()
        val driverMarkerView = driverMarkerItem?.getMarker()

        // 如果两个marker都为空，直接回调
        if (countdownMarkerView == null && driverMarkerView == null) {
            onAnimationEnd?.invoke()
            return
        }

        val countdownMarkerAlpha = countdownMarkerView?.getAlpha()
        val driverMarkerAlpha = driverMarkerView?.getAlpha()

        if ((countdownMarkerAlpha != null && !(countdownMarkerAlpha <= 0f)) ||
            (driverMarkerAlpha != null && !(driverMarkerAlpha <= 0f))
        ) {
            // The fade always starts from 1, so a marker at partial alpha jumps to fully visible
            // before fading out.
            val fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 300 // 给300ms的消失动画
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    onTrafficLightHideUpdate(countdownMarkerView, driverMarkerView, animation)
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onAnimationEnd?.invoke()
                    }
                })
            }
            fadeOutAnimator.start()
        } else {
            // 没有需要消失的marker，直接移除并回调
            countdownMarker?.remove()
            countdownMarker = null
            onAnimationEnd?.invoke()
        }
    }


    /**
     * Animates the car over one segment in animationDuration, with the light check on each frame.
     * updateRoute uses it when animPoints has exactly two points. It does not set refreshPending,
     * so it is not serialised with animateAlongRoute.
     */
    fun animateBearingToSegment(start: HLRoutePoint, end: HLRoutePoint) {

        // 计算起点到终点的方向角
        val result = HLSCTXUtils.calculateDistanceAndBearing(
            start.latitude,
            start.longitude,
            end.latitude,
            end.longitude
        )
        // A zero-length segment returns before any marker rotation or overlay change.
        if (result.first == 0f) {
            return // 距离太小，不处理
        }

        // 车头方向角度
        val bearing = result.second
        if (option?.followMode != HLSCTXMapFollowMode.MAP_ROTATE) {
            val invertBearing = 360 - bearing
            carMarker.setRotateAngle(invertBearing)
        }

        // 将车辆移动路径添加到路线上
        addTempRoute(start, end)

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            interpolator = LinearInterpolator()

            // 获取地图当前的旋转角度作为基准
            val initialMapBearing = if (option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
                map?.getCameraPosition()?.bearing ?: bearing
            } else {
                0f // 车头朝上模式下，从0度开始
            }

            val bearingDelta = Ref.FloatRef()
            // Wrapped into (-180, 180] the same way as in animateAlongRoute, so the camera turns
            // the short way.
            bearingDelta.element = (bearing - initialMapBearing + 360) % 360
            if (bearingDelta.element > 180) {
                bearingDelta.element -= 360
            }

            // 记录上次检测时间
            val lastCheckTime = Ref.LongRef()
            addUpdateListener { animation ->
                onCarMoveWithLightUpdate(
                    start,
                    end,
                    initialMapBearing,
                    bearingDelta,
                    lastCheckTime,
                    animation
                )
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    // 裁剪main Route
                    mainRouteOverlay?.cancel()
                }
            })
            this.start()
        }
    }


    /**
     * endIconMarker is placed at the start point and endMarkerItem at the end point, and both are
     * re-attached. The order status then decides their alpha and that of the address labels. Both
     * icon markers are null until setOption has run initMarkers.
     */
    fun updateMarkersForOrderStatus(
        start: HLLatLonPoint,
        end: HLLatLonPoint,
        orderStatus: String
    ) {
        endIconMarker?.remove()
        endMarkerItem?.remove()

        // 更新起点和终点的扩散图标
        endIconMarker?.apply {
            setPosition(LatLng(start.lat, start.lng))
            attachMap(map)
            refresh()
        }
        endMarkerItem?.apply {
            setPosition(LatLng(end.lat, end.lng))
            attachMap(map)
            refresh()
        }
        // Visibility is switched through alpha, so hidden markers stay attached. Any other status
        // leaves the alphas as they were.
        when (orderStatus) {
            "WAITING_PASSENGER" -> {
                // waitPax: 显示起点和终点标记
                endIconMarker?.setAlpha(1f)
                endMarkerItem?.setAlpha(1f)
                startAddressMarker?.setAlpha(1f)
                endAddressMarker?.setAlpha(1f)
            }

            "PICKUP_PASSENGER" -> {
                // pickupPax: 仅显示起点标记
                endIconMarker?.setAlpha(1f)
                endMarkerItem?.setAlpha(0f)
                startAddressMarker?.setAlpha(1f)
                endAddressMarker?.setAlpha(0f)
            }

            "SEND_PASSENGER" -> {
                // sendPax: 仅显示终点标记
                endIconMarker?.setAlpha(0f)
                endMarkerItem?.setAlpha(1f)
                startAddressMarker?.setAlpha(0f)
                endAddressMarker?.setAlpha(1f)
            }
        }
    }


    /**
     * The car marker's displayed position is preferred, because during an animation it is nearer
     * to what the passenger sees than the last server position. A position at (0,0) counts as
     * missing. When both are missing, the model's driver fields stay untouched.
     */
    fun fillDriverPosition(model: HLSCTXETAModel) {
        carMarker.getPosition()?.let { driverPos ->
            if (driverPos.latitude != 0.0 || driverPos.longitude != 0.0) {
                model.driverLat = driverPos.latitude
                model.driverLng = driverPos.longitude
                model.driverPosUpdateTime = lastUpdateTime
                return
            }
        }

        driverPosition?.takeIf { it.lat != 0.0 || it.lng != 0.0 }?.let { position ->
            model.driverLat = position.lat
            model.driverLng = position.lng
            model.driverPosUpdateTime = lastUpdateTime
        }
    }


    /**
     * Draws the animation path after currentRouteIndex in road-block style. It is called before a
     * new run, with the index at 0, so every point but the first is drawn. awaitReady cancels the
     * previous backupRouteOverlay before updateRoute reaches this point.
     */
    fun createRouteOverlay() {
        val remainingPoints =
            animPoints.subList(currentRouteIndex + 1, animPoints.size).toMutableList()

        val drivePath = HLDrivePath().apply {
            points = remainingPoints
        }

        backupRouteOverlay = HLDriveRouteOverlay(map, drivePath).apply {
            setDrawAsRoadBlock(true)
            drawRoute(createRouteOption())
        }
    }


    /**
     * Returns the route segment nearest to the driver within the given index range. With a
     * bearing, segments within 10 m are ranked by heading difference and then by distance. Without
     * one, the nearest segment wins, with ties going to the lower index. The result is a segment
     * start index in [0, size-2].
     */
    fun findNearestRouteSegmentIndexOptimized(
        driverLat: Double,
        driverLng: Double,
        routePoints: List<HLRoutePoint>,
        searchLowerLimit: Int = 0,
        searchUpperLimit: Int = 0,
        driverBearing: Float? = null
    ): Int {
        // With fewer than two points there is no segment, and 0 is returned.
        if (routePoints.isEmpty() || routePoints.size < 2) {
            return 0
        }

        // 限制搜索范围在有效索引内
        val lowerLimit = searchLowerLimit.coerceAtLeast(0).coerceAtMost(routePoints.size - 2)
        val upperLimit = searchUpperLimit.coerceAtLeast(0).coerceAtMost(routePoints.size - 2)

        val safeLowerLimit = Math.min(lowerLimit, upperLimit)
        val safeUpperLimit = Math.min(Math.max(lowerLimit, upperLimit) + 1, routePoints.size - 1)

        // 存储所有可能的匹配结果
        data class MatchCandidate(
            val segmentIndex: Int,
            val distance: Float,
            val segmentBearing: Float?
        )

        val candidates = mutableListOf<MatchCandidate>()
        var minDistance = Float.MAX_VALUE

        // 遍历指定范围内的线段，找到最近的路段
        for (i in safeLowerLimit until safeUpperLimit) {
            // 计算点到线段的距离
            val distance = HLSCTXAlgorithm.distanceToSegment(
                HLBaseLatLng(driverLat, driverLng),
                HLBaseLatLng(routePoints[i].latitude, routePoints[i].longitude),
                HLBaseLatLng(routePoints[i + 1].latitude, routePoints[i + 1].longitude)
            )

            if (distance < 0) {
                continue
            }

            // 计算路段的方向角
            val segmentBearing = if (routePoints[i].latitude == routePoints[i + 1].latitude &&
                routePoints[i].longitude == routePoints[i + 1].longitude
            ) {
                null // 两点重合时无法计算方向角
            } else {
                HLSCTXUtils.calculateDistanceAndBearing(
                    routePoints[i].latitude,
                    routePoints[i].longitude,
                    routePoints[i + 1].latitude,
                    routePoints[i + 1].longitude
                ).second
            }

            // 如果提供了driverBearing，需要同时考虑距离和朝向
            if (driverBearing != null) {
                // 只考虑距离在限制范围内的候选点
                if (distance <= 10f) {
                    candidates.add(MatchCandidate(i, distance, segmentBearing))
                }
            } else {
                // 没有方向角时，只按距离筛选
                if (distance < minDistance) {
                    minDistance = distance
                    candidates.clear()
                    candidates.add(MatchCandidate(i, distance, segmentBearing))
                } else if (distance == minDistance) {
                    candidates.add(MatchCandidate(i, distance, segmentBearing))
                } else if (distance <= minDistance * 1.15f) {
                    // 距离差值在15%阈值内的路线也纳入候选
                    candidates.add(MatchCandidate(i, distance, segmentBearing))
                }
            }
        }

        if (candidates.isEmpty()) {
            return safeLowerLimit
        }

        if (driverBearing != null) {
            val normalizedDriverBearing = normalizeBearing(driverBearing)

            // 继续比较 方向角、距离
            return candidates.minWithOrNull(
                compareBy<MatchCandidate> {
                    calcBearingDiff(
                        it.segmentBearing,
                        normalizedDriverBearing
                    )
                }.thenBy { it.distance }
            )?.segmentIndex ?: candidates.first().segmentIndex
        } else {
            // 没有方向角时，选择距离最小的
            return candidates.minWithOrNull(
                compareBy<MatchCandidate> { it.distance }.thenBy { it.segmentIndex }
            )?.segmentIndex ?: candidates.first().segmentIndex
        }
    }


    /**
     * Routes a location to the walk guide: the queried walk route when option.followEnabled is
     * true, otherwise the straight guide line. Both skip zero coordinates and statuses other than
     * pickup and waiting.
     */
    fun moveDriverTo(loc: LatLng) {
        if (option?.followEnabled == true) {
            showRealWalkRouteOverlay(loc)
        } else {
            drawPickupRoute(loc)
        }
    }


    private var isActive = false


    //上一段的point列表
    private val preRoutePoints: MutableList<HLRoutePoint> = ArrayList()


    private var mCountdownMovingItem: HLIconMarkerItemV2? = null

    /**
     * The primary constructor has already created the car marker from the context. This
     * constructor adds the option and the callback, and copies the callback's isActive flag.
     */
    constructor(
        context: Context, option: HLSCTXPaxOption?, userId: String,
        mmkvProvider: IPaxMmkvProvider?,
        callback: HLSCTXPaxCallback
    ) : this(context) {
        this.context = context

        this.option = option
        this.callback = callback
        this.isActive = callback.isActive()
    }



    /**
     * Searches from segment 0 up to searchLimit. calculateStartIndex passes Int.MAX_VALUE when
     * there are no waypoints, which the clamp turns into the whole route.
     */
    fun searchNearestIndex(
        driverLat: Double,
        driverLng: Double,
        routePoints: List<HLRoutePoint>,
        searchLimit: Int,
        driverBearing: Float?
    ): Int {
        return findNearestRouteSegmentIndexOptimized(
            driverLat,
            driverLng,
            routePoints,
            0,
            searchLimit,
            driverBearing
        )
    }


    /**
     * Adds start and end icons for the other orders in updateOrderInfos. Cancelled and finished
     * orders are skipped, and start icons appear only for orders still in pickup or waiting. A
     * point is left out once the car's segment is beyond the point's segment. The new markers are
     * refreshed together at the end.
     */
    fun refreshWayPointMarkers() {
        val updateordinfo =
            updateOrderInfos.toMutableList().filter { it.orderId != orderEntity?.paxOrderInfo?.paxOrderId }
        if (updateordinfo.isEmpty()) {
            return
        }
        updateordinfo.forEach { order ->
            if (order.status == "CANCEL" || order.status == "FINISH") {
                return@forEach
            }
            
            // Unparseable coordinates become 0.0 and are not filtered out here.
            val startLat = order.start?.lat?.toDoubleOrNull() ?: 0.0
            val startLng = order.start?.lng?.toDoubleOrNull() ?: 0.0
            val endLat = order.end?.lat?.toDoubleOrNull() ?: 0.0
            val endLng = order.end?.lng?.toDoubleOrNull() ?: 0.0
            
            if ((order.status == "PICKUP_PASSENGER" || order.status == "WAITING_PASSENGER") && !hasPassedPoint(
                    HLRoutePoint(startLat, startLng)
                )
            ) {
                val markerItemStart = HLIconMarkerItem(
                    context,
                    option?.busIcon
                        ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point),
                    option?.pitchOffset ?: -3f

                ).apply {
                    setPosition(LatLng(startLat, startLng))
                    attachMap(map)
                }
                iconMarkers.add(markerItemStart)
            }

            if (!hasPassedPoint(HLRoutePoint(endLat, endLng))) {
                val markerItemEnd = HLIconMarkerItem(
                    context,
                    option?.taxiIcon
                        ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point),
                    option?.rotationOffset ?: -2f
                ).apply {
                    setPosition(LatLng(endLat, endLng))
                    attachMap(map)
                }
                iconMarkers.add(markerItemEnd)
            }
        }
        
        iconMarkers.forEach { marker ->
            marker.refresh()
        }
    }



    //开始红绿灯倒计时
    fun startTrafficLightCountdown(trafficLight: HLTrafficLightModel) {
        // Needs the countdown bubble, otherwise it does nothing. Any previous timer is stopped so
        // only one countdown runs. When a tick reaches the light's robotaxiEndTime, this timer
        // stops and switchToNextLightStatus takes over. A null end time counts as 0.
        countdownMarker?.getMarker()?.let { markerMovingItem ->
            timer?.stop()
            timer = null
            val newTimer = HLSCTXTimer()
            newTimer.setOnStart { _, _ -> }
            newTimer.setOnTick { currentTime, _ ->
                // 当前灯态结束后停止计时并切换到下一个灯态
                if (currentTime >= (trafficLight.robotaxiEndTime ?: 0L)) {
                    newTimer.stop()
                    switchToNextLightStatus(trafficLight, markerMovingItem, currentTime)
                }
            }
            newTimer.start()
            timer = newTimer
        }
    }



    /**
     * Collects the lights ahead of the car, in list order. A light is ahead when it lies on a
     * later segment, or on the car's segment with less distance left to the segment end than the
     * car has. Collection stops once animationState lights are found, so with 1 only the next
     * light is returned.
     */
    fun getUpcomingTrafficLights(
        carPointIndex: Int,
        carMappingToEnd: Float
    ): List<HLTrafficLightModel> {
        val upcomingLights: List<HLTrafficLightModel> = ArrayList<HLTrafficLightModel>()
        try {
            trafficLights?.let {
                it.iterator().asSequence().forEach { trafficLight ->
                    if (trafficLight.pointIndex > carPointIndex ||
                        trafficLight.pointIndex == carPointIndex && trafficLight.mappingPointToEndDis < carMappingToEnd
                    ) {
                        (upcomingLights as ArrayList).add(trafficLight)
                        if (upcomingLights.size == animationState) {
                            // Leaving the let block ends the loop. An exception leaves whatever
                            // was collected so far.
                            return@let
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return upcomingLights
    }


    /**
     * Fades the countdown bubble out over 300 ms, moves the light to its next phase, restores the
     * bubble's alpha and restarts the countdown. The bubble's bitmap is not redrawn here, so its
     * colour and number change only when updateTrafficLight runs again.
     */
    fun switchToNextLightStatus(
        trafficLight: HLTrafficLightModel,
        countdownMarker: Marker?,
        currentTime: Long
    ) {
        countdownMarker ?: return
        // Without a next phase, the method returns. The timer has already stopped, so the bubble
        // keeps its last text.
        val paxNextStatus = trafficLight.robotaxiNextStatus ?: return
        val paxNextEndTimestamp = trafficLight.robotaxiNextEndTime ?: return
        val animator = ValueAnimator.ofFloat(1F, 0F)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation: ValueAnimator ->
            onTrafficLightAlphaUpdate(
                countdownMarker,
                animation
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 淡出结束后切换为下一个灯态并重新开始倒计时
                trafficLight.robotaxiStatus = paxNextStatus
                trafficLight.robotaxiEndTime = paxNextEndTimestamp
                trafficLight.robotaxiNextStatus = null
                trafficLight.robotaxiNextEndTime = null
                countdownMarker.alpha = 1f
                startTrafficLightCountdown(trafficLight)
            }
        })
        animator.start()
    }




    /**
     * Returns the smallest angle between the two bearings, in [0, 180]. For a segment at 350 and a
     * driver at 10: (350 - 10 + 540) % 360 = 160, and |160 - 180| = 20. A missing segment bearing
     * counts as 180.
     */
    fun calcBearingDiff(segmentBearing: Float?, driverBearing: Float): Float {
        return segmentBearing?.let {
            abs((segmentBearing - driverBearing + 540f) % 360f - 180f)
        } ?: 180f
    }


    /**
     * 查找waypoints中距离routePoints最近的点的索引
     * @param waypoints 候选点列表
     * @param routePoints 主路径点列表
     * @return 最近点在主路径中的索引
     */
    fun findClosestWaypointIndex(
        waypoints: ArrayList<HLPaxPositionInfo>?,
        routePoints: List<HLRoutePoint>
    ): Int {
        // Returns the lowest segment index that any waypoint is closest to. Int.MAX_VALUE means no
        // limit: there are no waypoints or fewer than two route points, and callers clamp it.
        // Points with a null lat or lng are skipped. Unparseable strings become 0.0 and are still
        // searched.
        if (waypoints.isNullOrEmpty() || routePoints.size < 2) return Int.MAX_VALUE

        var closestIndex = Int.MAX_VALUE
        waypoints.forEach { point ->
            if (point.lat == null || point.lng == null) return@forEach
            val index = findClosestSegment(
                point.lat?.toDoubleOrNull() ?: 0.0,
                point.lng?.toDoubleOrNull() ?: 0.0,
                routePoints
            )
            if (index < closestIndex) {
                closestIndex = index
            }
        }
        return closestIndex
    }


    /**
     * 上报降级
     */
    fun reportDowngrade(errorCode: Int) {
        HLSCTXUbtUtil.ubtPaxHLDowngrade(errorCode, orderEntity)
    }


    /**
     * The pair is used as the car marker's info window offset by updateCarMarker and moveCarTo.
     */
    fun getSearchLimits(): Pair<Int, Int>? {
        return option?.iconOffset
    }


    /**
     * 上报司机位置
     */
    fun reportDriverPosition(restore: String) {
        HLSCTXUbtUtil.ubtPaxDriverPos(restore, orderEntity)
    }


    /**
     * 找到 point 所在线段的起点索引
     * @param point 待匹配的点
     * @param pointList 构成路径的点集
     * @return 线段起点在 pointList 中的索引
     * @throws IllegalArgumentException 路径点集不足以构成线段时抛出
     * @throws IllegalStateException 未找到有效候选线段时抛出
     */
    fun findNearestSegmentIndex(point: LatLng, pointList: List<HLRoutePoint>): Int {

        // 前置条件验证
        require(pointList.isNotEmpty()) { "路径点集不能为空" }
        // Both requirements throw IllegalArgumentException. Callers in this class call it inside
        // try blocks or after checking the size.
        require(pointList.size >= 2) { "路径至少需要2个点组成线段" }

        // 候选线段集合：存储 (起点索引, 终点索引)
        val candidateSegments = mutableListOf<Pair<Int, Int>>()
        var minDistance = Float.MAX_VALUE

        // 第一阶段：筛选最短距离的候选线段
        for (i in 0 until pointList.size - 1) {
            // NaN distances fail both comparisons below. If every distance were NaN, no candidate
            // would remain and the check after the loop would throw.
            val distance = HLSCTXAlgorithm.distanceToSegment(
                HLBaseLatLng(point.latitude, point.longitude),
                HLBaseLatLng(pointList[i].latitude, pointList[i].longitude),
                HLBaseLatLng(pointList[i + 1].latitude, pointList[i + 1].longitude)
            )
            // 更新最小距离和候选线段
            when {
                distance < minDistance -> {
                    minDistance = distance
                    candidateSegments.clear()
                    candidateSegments.add(i to (i + 1))
                }

                // Equal distances happen at a shared vertex. A point exactly at point 4 is equally
                // near segments 3 and 4, and both are kept.
                distance == minDistance -> {
                    candidateSegments.add(i to (i + 1))
                }
            }
        }

        // 第二阶段：处理无候选线段的异常情况
        check(candidateSegments.isNotEmpty()) { "未找到有效候选线段" }

        // 第三阶段：筛选点的投影在线段上的有效候选线段
        val validSegments = mutableListOf<Pair<Int, Int>>()
        // Among tied segments, those whose projection falls within the segment are preferred, and
        // the lowest such start index is returned. Otherwise the first tie wins.
        candidateSegments.forEach { (start, end) ->
            if (HLSCTXAlgorithm.isProjectionOnSegment(
                    HLBaseLatLng(point.latitude, point.longitude),
                    HLBaseLatLng(pointList[start].latitude, pointList[start].longitude),
                    HLBaseLatLng(pointList[end].latitude, pointList[end].longitude)
                )
            ) {
                validSegments.add(start to end)
            }
        }

        // 第四阶段：返回最优起点索引（优先有效线段，无则用候选线段）
        return validSegments.minByOrNull { it.first }?.first // 取起点索引最小的有效线段
            ?: candidateSegments.first().first // 无有效线段时取第一个候选线段
    }


    /**
     * Runs once until onDestroy resets followCamera. It stamps lastPositionTime and reports the
     * load time measured from preStart.
     */
    fun reportLoadDone() {
        if (!followCamera) {
            followCamera = true
            lastPositionTime = System.currentTimeMillis()
            HLSCTXUbtUtil.ubtPaxLoadDone(
                orderEntity, getElapsedTime().toString(),
                (SystemClock.elapsedRealtime() - elapsedStartTime).toString(), "2"
            )
        }
    }


    /**
     * Distance from routePoints[endIndex] to the target's projection on segment endIndex.
     * getTrafficLightList uses it to keep lights before the target. An endIndex on the last point
     * makes the lookup throw, which that caller catches.
     */
    fun calcDistanceToSegment(): Float {
        val targetLatlng = getTargetLatLng()
        val segStartIndex = routePoints[endIndex]
        val segEndIndex = routePoints[endIndex + 1]
        val result = HLSCTXAlgorithm.projectOntoLine(
            HLBaseLatLng(targetLatlng.latitude, targetLatlng.longitude),
            HLBaseLatLng(segStartIndex.latitude, segStartIndex.longitude),
            HLBaseLatLng(segEndIndex.latitude, segEndIndex.longitude)
        )
        return HLSCTXUtils.calculateDistance(result.lat, result.lng, segStartIndex.latitude, segStartIndex.longitude)
    }



    /**
     * The driver position is formatted as "lng,lat" with six decimals. The English locale keeps
     * the decimal point a dot on every device.
     */
    fun reportEta() {
        HLSCTXUbtUtil.ubtPaxEta(
            etaModel.duration.toString(),
            etaModel.distance.toString(),
            driverPosition?.let {
                String.format(
                    Locale.ENGLISH, "%.6f,%.6f", it.lng, it.lat
                )
            } ?: "",
            lastUpdateTime.toString(), orderEntity, "2",
            routeId
        )
    }


    /**
     * PICKUP_PASSENGER targets the start position. Every other status, including waiting, targets
     * the end position. A missing position gives (0,0).
     */
    fun getTargetLatLng(): LatLng {
        return if (orderEntity?.paxOrderInfo?.orderStatus == "PICKUP_PASSENGER") {
            val startPos = orderEntity?.paxOrderInfo?.startPos
            LatLng(startPos?.lat ?: 0.0, startPos?.lng ?: 0.0)
        } else {
            val endPos = orderEntity?.paxOrderInfo?.endPos
            LatLng(endPos?.lat ?: 0.0, endPos?.lng ?: 0.0)
        }
    }



    fun reportZoomByUser() {
        HLSCTXUbtUtil.ubtZoomByUser(orderEntity)
    }


    var carHideEnabled = false

    var carHidden = false


    /**
     * Route style shared by the shown line, the segment overlay and the road-block overlay. The
     * pitch is 0 when autoZoom is off or the order is waiting, and otherwise option.cameraPitch,
     * with 40 as the default.
     */
    fun createRouteOption() = HLRouteOption().apply {
        cameraPitch = if (autoZoom) if (orderEntity?.paxOrderInfo?.orderStatus == "WAITING_PASSENGER") 0F else (option?.cameraPitch ?: 40F) else 0F
        texture = option?.trafficDisplayOption?.smoothIcon
        // The textures are positional: unknown, smooth, slow, congested, seriously congested.
        // Textures that are not set are left out.
        textureList =
            listOfNotNull(
                option?.trafficDisplayOption?.noDataIcon,
                option?.trafficDisplayOption?.smoothIcon,
                option?.trafficDisplayOption?.slowIcon,
                option?.trafficDisplayOption?.congestedIcon,
                option?.trafficDisplayOption?.severeIcon
            )
    }


    /**
     * Jumps the car to a position without animation. Its heading is taken from the current segment
     * of routePoints2. In MAP_ROTATE mode the camera turns to that heading; otherwise the marker
     * rotates. Invalid coordinates are logged and ignored.
     */
    fun updateCarPosition(latLng: LatLng) {
        if (!isValidCoordinate(latLng.latitude, latLng.longitude)) {
            // 跳过非法坐标
            HLSCTXLog.log("SCTX_PAX updateCarPosition setPosition SKIP invalid lat=${latLng.latitude} lng=${latLng.longitude}")
            return
        }

        carMarker.setPosition(latLng)

        // 更新车辆角度
        if (currentIndex + 1 < routePoints2.size) {
            val angle = HLSCTXUtils.calcAngle(
                routePoints2[currentIndex].latitude,
                routePoints2[currentIndex].longitude,
                routePoints2[currentIndex + 1].latitude,
                routePoints2[currentIndex + 1].longitude
            ).second.toFloat()
            if (option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
                moveCameraToCar(angle, latLng)
            } else {
                carMarker.setRotateAngle(360 - angle)
            }
        }
    }


    /**
     * Re-plays the car's move after a same-route driver update. It rebuilds animPoints, refreshes
     * the ETA and trims the shown line. Then it jumps, animates a single segment, or animates the
     * whole chain, depending on length and point count.
     */
    fun updateRoute() {
        val reRoutedPolyLine = routePoints2
        if (reRoutedPolyLine.isEmpty()) {
            return
        }
        val paxRoutePoints = routePoints
        createAnimPoints(reRoutedPolyLine.toMutableList(), paxRoutePoints)
        updateEta()
        updateRouteLine()
        // 比例尺过大或动画点不足时直接移动车辆，否则按动画点播放
        if (!(mapScale < 800F) || animPoints.size < 2) {
            var lat = if (currentLatLon == null) 0.0 else currentLatLon!!.lat
            var lng = if (currentLatLon == null) 0.0 else currentLatLon!!.lng
            if (!isValidCoordinate(lat, lng)) {
                HLSCTXLog.log("SCTX_PAX updateCarPosition SKIP invalid coords lat=${lat} lng=${lng} (avoid Africa) currentMappingPosition=${currentLatLon == null}")
                return
            }
            updateCarPosition(LatLng(lat, lng))
        } else {
            // Two points are animated as one segment. Longer paths first draw the road-block
            // remainder and then start the chain, or flag the running chain to continue.
            if (animPoints.size == 2) {
                animateBearingToSegment(animPoints[0], animPoints[1])
            } else {
                createRouteOverlay()
                if (refreshPending) {
                    mapRotateLocked = true
                } else {
                    animateAlongRoute()
                }
            }
        }
    }


    /**
     * Returns the segment with the smallest positive distance to the point, with the earlier
     * segment winning a tie. A distance of exactly 0 is not counted. The result is 0 when no
     * segment qualifies or there are fewer than two points.
     */
    fun findClosestSegment(truckLat: Double, truckLng: Double, paxRoutePolyline: List<HLRoutePoint>): Int {
        var shortestDistance = 0.0f
        var index = 0
        if (paxRoutePolyline.size < 2) return 0
        val toIndex = paxRoutePolyline.size - 1
        for (i in 0 until toIndex) {
            val distance = HLSCTXAlgorithm.distanceToSegment(
                HLBaseLatLng(truckLat, truckLng),
                HLBaseLatLng(paxRoutePolyline[i].latitude, paxRoutePolyline[i].longitude),
                HLBaseLatLng(paxRoutePolyline[i + 1].latitude, paxRoutePolyline[i + 1].longitude)
            )
            if (distance > 0f && (shortestDistance == 0f || distance < shortestDistance)) {
                index = i
                shortestDistance = distance
            }
        }
        return index
    }


    /**
     * Returns the largest closest-segment index over all waypoints, that is, the segment of the
     * waypoint farthest along the route. calculateEndIndex starts its target search there, so the
     * target is matched after the last waypoint.
     */
    fun findMaxSegmentIndex(paxPositionInfo: ArrayList<HLPaxPositionInfo>?, paxPolyline: List<HLRoutePoint>): Int {
        var maxSegmentIndex = 0
        if (paxPositionInfo.isNullOrEmpty() || paxPolyline.size < 2) return maxSegmentIndex

        paxPositionInfo.forEach {
            if (it.lat != null && it.lng != null) {
                val lat = it.lat?.toDoubleOrNull() ?: 0.0
                val lng = it.lng?.toDoubleOrNull() ?: 0.0

                val segmentIndex = findClosestSegment(lat, lng, paxPolyline)
                if (segmentIndex > maxSegmentIndex) {
                    maxSegmentIndex = segmentIndex
                }
            }
        }
        return maxSegmentIndex
    }


    /**
     * Sets the shown line to the points after currentIndex, with the car's position in front. The
     * position is taken from currentLatLon, then driverPosition, then the current point. With
     * currentIndex 2 in a 6-point route, the line is car, 3, 4, 5.
     */
    fun updateRouteLine() {
        HLSCTXLog.log("SCTX_PAX currentIndex: $currentIndex currentOrderLatLon.size: " + routePoints2.size)
        if (currentIndex + 1 < routePoints2.size) {
            // 剩余路线点前插入车辆当前位置
            val todo = routePoints2
                .subList(currentIndex + 1, routePoints2.size)
                .map { LatLng(it.latitude, it.longitude) }.toMutableList()
            val lat = currentLatLon?.lat ?: 0.0
            val lng = currentLatLon?.lng ?: 0.0
            val lat1 = driverPosition?.lat ?: 0.0
            val lng1 = driverPosition?.lng ?: 0.0
            if (isValidCoordinate(lat, lng)) {
                todo.add(0, LatLng(lat, lng))
            } else if (isValidCoordinate(lat1, lng1)) {
                todo.add(0, LatLng(lat1, lng1))
            } else if (routePoints2.isNotEmpty() && currentIndex >= 0 && currentIndex < routePoints2.size) {
                todo.add(0, LatLng(routePoints2[currentIndex].latitude, routePoints2[currentIndex].longitude))
            }
            if (todo.isNotEmpty()) {
                routeOverlay?.polyline?.setPoints(todo)
            }
        }
    }


    /**
     * Builds route-light models and keeps those before the target. A light qualifies when its
     * segment lies before the target's segment, or when it is on that segment and nearer to the
     * segment start than the target's projection. Results are sorted by segment, and then by
     * descending distance from the segment start. Any failure returns whatever was collected.
     */
    fun getTrafficLightList(pointList: ArrayList<HLTrafficPoint>): ArrayList<HLTrafficLightModel> {
        val list = ArrayList<HLTrafficLightModel>()
        try {
            val index = findNearestSegmentIndex(getTargetLatLng(), routePoints)
            val distance = calcDistanceToSegment()
            for (point in pointList) {
                val model = createTrafficLightModel(point)
                // 只保留车辆所在位置之前的红绿灯
                if (model.pointIndex < index || (model.pointIndex == index && model.mappingPointToStartDis < distance)) {
                    list.add(model)
                }
            }
            list.sortWith(compareBy<HLTrafficLightModel> { it.pointIndex }.thenByDescending { it.mappingPointToStartDis })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }


    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // showRoute fits the route inside these four as its left, right, top and bottom room.
        option?.iconWidth = left
        option?.iconHeight = top
        option?.labelWidth = right
        option?.labelHeight = bottom
        showRoute()
    }


    /**
     * Builds robotaxi light models from the server's current lights, using the first detail of
     * each. The list is cleared for each light that has a detail, so the last such light wins. A
     * failure on a later light keeps the earlier one.
     */
    fun getRobotaxiTrafficLightList(nowTrafficLights: List<NowTrafficLight>): ArrayList<HLTrafficLightModel> {
        val list = ArrayList<HLTrafficLightModel>()
        try {
            for (light in nowTrafficLights) {
                val detail = light.lightDetails?.firstOrNull()
                if (detail != null) {
                    val index = findNearestSegmentIndex(LatLng(light.lat, light.lng), routePoints)
                    val start = routePoints[index]
                    val end = routePoints[index + 1]
                    val mappingPoint = HLSCTXAlgorithm.projectOntoLine(
                        HLBaseLatLng(light.lat, light.lng),
                        HLBaseLatLng(start.latitude, start.longitude),
                        HLBaseLatLng(end.latitude, end.longitude)
                    )
                    val startDis = HLSCTXUtils.metersBetween(mappingPoint.lat, mappingPoint.lng, start.latitude, start.longitude)
                    val endDis = HLSCTXUtils.metersBetween(mappingPoint.lat, mappingPoint.lng, end.latitude, end.longitude)
                    val nowSeconds = System.currentTimeMillis() / 1000
                    // Countdown in whole seconds, never below 0. An endTime 25 s after now gives
                    // 25, and an endTime in the past gives 0.
                    val countdown = maxOf(0, (detail.endTime - nowSeconds).toInt())
                    // 只保留最后一个有效的红绿灯
                    list.clear()
                    val model = HLTrafficLightModel()
                    model.lat = light.lat
                    model.lng = light.lng
                    model.pointIndex = index
                    model.mappingPoint = mappingPoint
                    model.mappingPointToStartDis = startDis
                    model.mappingPointToEndDis = endDis
                    model.isRobotaxi = true
                    model.countdown = countdown
                    model.robotaxiStatus = detail.lightStatus
                    model.robotaxiEndTime = detail.endTime
                    // Zero means no next phase. Stored as null, it makes switchToNextLightStatus
                    // return early.
                    model.robotaxiNextStatus = if (detail.nextLightStatus != 0) detail.nextLightStatus else null
                    model.robotaxiNextEndTime = if (detail.nextEndTime != 0L) detail.nextEndTime else null
                    model.robotaxiNextStartTime = if (detail.nextStartTime != 0L) detail.nextStartTime else null
                    model.robotaxiNextDuration = if (detail.nextDuration != 0) detail.nextDuration else null
                    list.add(model)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }


    override fun setInfoWindowSize(infoWindowWidth: Int, infoWindowHeight: Int) {
        this.infoWindowWidth = infoWindowWidth
        this.infoWindowHeight = infoWindowHeight
    }


    /**
     * Projects a light onto its nearest route segment and records the segment index and distances
     * to both segment ends. A failure returns an unfilled model.
     */
    fun createTrafficLightModel(point: HLTrafficPoint): HLTrafficLightModel {
        return try {
            val index = findNearestSegmentIndex(LatLng(point.lat, point.lng), routePoints)
            val start = routePoints[index]
            val end = routePoints[index + 1]
            val mappingPoint = HLSCTXAlgorithm.projectOntoLine(
                HLBaseLatLng(point.lat, point.lng),
                HLBaseLatLng(start.latitude, start.longitude),
                HLBaseLatLng(end.latitude, end.longitude)
            )
            val startDis = HLSCTXUtils.metersBetween(mappingPoint.lat, mappingPoint.lng, start.latitude, start.longitude)
            val endDis = HLSCTXUtils.metersBetween(mappingPoint.lat, mappingPoint.lng, end.latitude, end.longitude)
            val model = HLTrafficLightModel()
            model.lat = point.lat
            model.lng = point.lng
            model.pointIndex = index
            model.mappingPoint = mappingPoint
            model.mappingPointToStartDis = startDis
            model.mappingPointToEndDis = endDis
            model
        } catch (e: Exception) {
            e.printStackTrace()
            HLTrafficLightModel()
        }
    }


    /**
     * Stores the flag. If the car is marked hidden, the hide is applied again, which also
     * re-evaluates endIconMarker's visibility.
     */
    fun enableCarHide(enable: Boolean) {
        carHideEnabled = enable
        if (carHidden) {
            updateCarVisibility(false)
        }
    }


    fun setAutoZoomEnabled(enable: Boolean) {
        autoZoom = enable
    }

    private var carLatLng: LatLng? = null


    override fun getOrder(): HLSCTXPaxOrderEntity? = orderEntity


    override fun setCallback(cb: HLSCTXPaxCallback) {
        this.callback = cb
    }


    private var markerScale: Float = 0F


    /**
     * Rebuilds the start and end labels from the order's short addresses. Their sizes come from
     * option.pathStrokeWidth and option.routeWidth, with defaults 15 and 20. updateMarkers then
     * places and shows them by status, and the relay end markers are refreshed.
     */
    fun updateAddressMarkers() {
        val entity = orderEntity ?: return
        startAddressMarker?.remove()
        endAddressMarker?.remove()

        entity.paxOrderInfo?.startPos?.shortAddress?.takeIf { it.isNotEmpty() }?.let { address ->
            startAddressMarker = HLAddressMarker(context, address, option?.pathStrokeWidth
                ?: 15F).apply {
                textColor = option?.routeColor ?: ColorUtils.getColor(R.color.hl_sctx_242729)
            }
        }

        entity.paxOrderInfo?.endPos?.shortAddress?.takeIf { it.isNotEmpty() }?.let { address ->
            endAddressMarker = HLAddressMarker(context, address, option?.let { opt ->
                opt.routeWidth
            }
                ?: 20F).apply {
                textColor = option?.routeColor ?: ColorUtils.getColor(R.color.hl_sctx_242729)
            }
        }

        updateMarkers()
        updateRelayEndMarkers()
    }


    /**
     * Only the car marker is hidden. Route overlays and other markers stay.
     */
    override fun hideRoute() {
        if (carMarkerShown) {
            carMarker.hide()
        }
    }


    /**
     * Builds the start and end icons from option. endIconMarker uses option.carIcon and
     * endMarkerItem uses option.startIcon, each with a default drawable and anchors defaulting to
     * (0.5, 0.73). The car marker is replaced by one using option.endIcon.
     */
    fun initMarkers() {
        option?.let {
            endIconMarker =
                HLIconMarkerItem(
                    context,
                    it.carIcon
                        ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point),
                    option?.maxZoom ?: 30F
                ).apply {
                    anchorX = it.zoomLevel ?: 0.5F
                    anchorY = it.tiltAngle ?: 0.73F
                }
            endMarkerItem = HLIconMarkerItem(
                context,
                it.startIcon
                    ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point),
                option?.minZoom ?: 35F
            ).apply {
                anchorX = it.startScale ?: 0.5F
                anchorY = it.endScale ?: 0.73F
            }
            carMarker = HLCarMarkerItem(context, it.endIcon)
        }
    }


    /**
     * Fits the camera to the remaining route, the current target, the car and filteredPoints,
     * inside padding taken from option. Nothing happens in MAP_ROTATE mode, where the camera
     * follows the car instead.
     */
    override fun showRoute() {
        if (option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
            return
        }
        val builder = LatLngBounds.builder()
        val entity = orderEntity
        val isWaiting = entity?.paxOrderInfo?.orderStatus == "WAITING_PASSENGER"
        // While waiting, or with two points or fewer, no route points are included, and only the
        // target and the car bound the view.
        val routeList =
            if (!isWaiting && (routePoints2?.size ?: 0) > 2 && currentIndex <= (routePoints2?.size ?: 0) - 1) {
                val currentRoute = routePoints2!!.subList(
                    currentIndex,
                    (routePoints2?.size ?: 0)
                )
                currentRoute
            } else {
                null
            }
        var waypointPosition = entity?.paxOrderInfo?.endPos

        routeList?.forEach { point ->
            builder.include(LatLng(point.latitude, point.longitude))
        }

        entity?.paxOrderInfo?.let {
            when (it.orderStatus) {
                "WAITING_PASSENGER", "PICKUP_PASSENGER" -> {
                    builder.include(
                        LatLng(
                            it.startPos?.lat ?: 0.0,
                            it.startPos?.lng ?: 0.0
                        )
                    )
                    waypointPosition = it.startPos
                }
                "SEND_PASSENGER" -> {
                    builder.include(
                        LatLng(
                            it.endPos?.lat ?: 0.0,
                            it.endPos?.lng ?: 0.0
                        )
                    )
                    waypointPosition = it.endPos
                }
            }
        }

        carMarker.getPosition()?.let { carLatLng ->
            if (carLatLng.latitude != 0.0 && carLatLng.longitude != 0.0) {
                builder.include(LatLng(carLatLng.latitude, carLatLng.longitude))
            }
        }

        filteredPoints.forEach { point ->
            builder.include(point)
        }

        // Extra padding goes on the car's side of the target. A car west of it adds boundsPadding
        // / 2 on the left, otherwise on the right. A car north of it adds countdownValue + 30 on
        // top.
        var leftPadding = 0
        var rightPadding = 0
        var topPadding = 0

        // Extra padding on the side where the car sits relative to the target position
        carMarker.getPosition()?.let { carLatLng ->
            waypointPosition?.let { waypointPos ->
                if (carLatLng.longitude < waypointPos.lng) {
                    leftPadding = boundsPadding / 2
                } else {
                    rightPadding = boundsPadding / 2
                }

                if (carLatLng.latitude > waypointPos.lat) {
                    topPadding = countdownValue + 30
                }
            }
        }

        val bounds = builder.build()
        // Each side takes the larger of the option padding and the extra padding. The defaults are
        // 300 left, 300 right, 200 top and 500 bottom when option or its values are absent.
        val leftPx = maxOf(option?.iconWidth ?: 300, leftPadding)
        val rightPx = maxOf(option?.labelWidth ?: 300, rightPadding)
        val topPx = maxOf(option?.iconHeight ?: 200, topPadding)
        val bottomPx = option?.labelHeight ?: 500

        val cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, leftPx, rightPx, topPx, bottomPx)
        // Zoom is capped at 18 during the 500 ms fit, so a short route is not zoomed in too far.
        // The cap is lifted back to 21 when the animation finishes or is cancelled.
        map?.setMaxZoom(18F)
        map?.animateCameraWithDuration(cameraUpdate, 500, object : HLMap.CancelableCallback {
            override fun onCancel() {
                map?.setMaxZoom(21F)
            }

            override fun onFinish() {
                map?.setMaxZoom(21F)
            }
        })
        lastCameraMoveTime = System.currentTimeMillis()
    }


    /**
     * Builds the route from a response: routePoints from the step polylines, startIndex from the
     * driver and endIndex from the target. It then cuts and snaps routePoints2, draws the line and
     * car, loads lights and waypoint markers, and reports ETA and the full route. It ends by
     * fitting the camera.
     */
    fun initPaxRoute(data: HLPaxPositionDataModel) {
        reportLoadDone()
        routeId = data.uniqueRouteId
        drivePath = data.driveRoutePath
        driverPosition = data.driverPos

        val driverLat = data.driverPos?.lat
        val driverLng = data.driverPos?.lng
        HLSCTXLog.log("SCTX_PAX routeId=${routeId} initPaxRoute driverPos lat=$driverLat lng=$driverLng")

        etaModel.apply {
            distance = drivePath?.distance ?: 0F
            duration = drivePath?.duration ?: 0L
        }
        // The whole route distance is kept so a later reroute can work out how much of it was
        // driven.
        bearingOffset = drivePath?.distance ?: 0F
        lastRelayUpdateTime = drivePath?.duration ?: 0L

        routePoints.clear()
        drivePath?.steps?.forEach { step ->
            routePoints.addAll(HLSCTXUtils.toRoutePoints(step.polyline, step.status))
        }

        positionInfos = data.waypoints

        // The driver's segment is searched only up to the first waypoint's segment, so a route
        // that loops back cannot bind the car past a waypoint.
        startIndex = calculateStartIndex(driverPosition, data.waypoints, routePoints)

        val targetLatLng = getTargetLatLng()
        // A relay order's target is the last segment of the route rather than the target's nearest
        // segment.
        endIndex = if (orderEntity?.isRelayOrder == true) {
            routePoints.size - 2
        } else {
            calculateEndIndex(targetLatLng, data.waypoints, routePoints)
        }

        // Distance saved by saveTraveledBeforeReroute is added once and then cleared. For a 5000 m
        // route rerouted with 3200 m left, 1800 m is saved. A new 3500 m route then reports 5300 m
        // in total.
        if (markerScale > 0F) {
            accumulatedDistance += markerScale
            markerScale = 0F
        }

        // 全程预估里程 = 接力累计里程 + 当前接力段剩余里程（分别读取，不覆盖）
        val currentPathDistance = drivePath?.distance ?: 0F
        val totalDistance = accumulatedDistance + currentPathDistance
        val totalDuration = drivePath?.duration ?: 0L

        HLSCTXLog.log("SCTX_PAX [全程里程] initPaxRoute 回调 updateTotalDistAndDur 累计=${accumulatedDistance}m 当前路径=${currentPathDistance}m 总全程=${totalDistance}m duration=${totalDuration}ms")
        callback?.onEtaChanged(HLSCTXETAModel().apply {
            distance = totalDistance
            duration = totalDuration
            this.routeId = this@HLSCTXPaxMapNewProcessor.routeId
            fillDriverPosition(this)
        })
        if (routePoints.isNotEmpty()) {
            HLSCTXLog.log("SCTX_PAX notifyFullRoutePoints routeId=${routeId} points=${routePoints.size}")
            callback?.notifyFullRoutePoints(routeId, ArrayList(routePoints))
        }

        showWaypointMarkers(data.waypoints)
        addRelayWaypointMarkers(data.waypoints)
        HLSCTXLog.log(
            "SCTX_PAX initPaxRoute startIndex:" + startIndex + " endIndex:" + endIndex
                    + " totalLatLon size: " + routePoints.size + " Total ETA distance:" + etaModel.distance
                    + " duration:" + etaModel.duration
        )
        // The slice needs startIndex at or before endIndex and a segment after endIndex. With
        // startIndex 4 and endIndex 10, points 4 through 10 are taken, 7 in all.
        if (startIndex < endIndex + 1 && endIndex + 1 < routePoints.size) {
            routePoints2 = routePoints.subList(startIndex, endIndex + 1).toMutableList()

            // Snap the first point onto the driver's projection on the first route segment
            val driverLatLon = HLBaseLatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0)
            val startPoint = HLBaseLatLng(routePoints[startIndex].latitude, routePoints[startIndex].longitude)
            val nextPoint = HLBaseLatLng(routePoints[startIndex + 1].latitude, routePoints[startIndex + 1].longitude)
            val footPoint = HLSCTXAlgorithm.projectOntoLine(driverLatLon, startPoint, nextPoint)
            if (!footPoint.lat.isNaN() && !footPoint.lng.isNaN() && routePoints2.isNotEmpty()) {
                routePoints2[0] = HLRoutePoint(footPoint.lat, footPoint.lng, routePoints[startIndex].status)
            }

            // Append the target's projection on the last segment when the target is near the route
            val targetLatLonModel = HLBaseLatLng(targetLatLng.latitude, targetLatLng.longitude)
            val endStartPoint = HLBaseLatLng(routePoints[endIndex].latitude, routePoints[endIndex].longitude)
            val endNextPoint = HLBaseLatLng(routePoints[endIndex + 1].latitude, routePoints[endIndex + 1].longitude)

            if (endIndex < routePoints.size - 1) {
                val distToRoute = HLSCTXAlgorithm.distanceToSegment(targetLatLonModel, endStartPoint, endNextPoint)
                // The target's projection is appended only when the target lies within 2000 m of
                // the last segment.
                if (distToRoute < 2000f) {
                    val endFootPoint = HLSCTXAlgorithm.projectOntoLine(targetLatLonModel, endStartPoint, endNextPoint)
                    if (!endFootPoint.lat.isNaN() && !endFootPoint.lng.isNaN()) {
                        routePoints2.add(HLRoutePoint(endFootPoint.lat, endFootPoint.lng, routePoints[endIndex].status))
                    }
                }
            }

            HLSCTXLog.log("SCTX_PAX currentOrderLatLon size: " + routePoints2.size)
            // The route line must exist before moveCarTo and the light logic, which read
            // routePoints2 and the car position.
            rebuildRouteOverlay()
            moveCarTo(currentIndex)
            updateTrafficLights(data)
            refreshTrafficLights()
            if (option?.trafficEnabled == true && updateOrderInfos.size > 1) {
                refreshWayPointMarkers()
            }
            updateEta()
            carLatLng?.let { moveDriverTo(it) }
        } else {
            // Without a valid slice, the car is still shown at the raw driver position.
            updateCarMarker()
        }

        showRoute()
    }


    /**
     * Draws nothing. Only valid points are kept, and they widen the bounds that showRoute fits.
     */
    override fun drawRoute(points: List<LatLng>) {
        this.filteredPoints = points.filter { isValidLatLng(it) }
    }


    /**
     * A null position or a NaN or infinite bearing counts as no bearing, and the segment search
     * then ranks by distance alone.
     */
    fun isBearingValid(position: HLBasePosition?): Boolean {
        if (position == null) return false
        val bearing = position.bearing
        return !bearing.isNaN() && !bearing.isInfinite()
    }


    private var lastPoint: HLLatLonPoint? = null

    private var lastLatLng: LatLng? = null


    private var lastRouteTime: Long = 0L

    private var routeUpdated = false

    private var firstLocated = false

    // 数字字体
    private var digitalTypeface: Typeface? = null

    /**
     * Rejects NaN and (0,0). A point with just one zero coordinate still passes.
     */
    fun isValidCoordinate(lat: Double, lng: Double): Boolean {
        return !lat.isNaN() && !lng.isNaN() && (lat != 0.0 || lng != 0.0)
    }


    // 上报司机位置与路线信息
    override fun stop() {
        // Sends the ETA, the driver and car positions, currentIndex and the ends of the shown
        // route. The route ends are formatted "lat,lng" and the driver and car positions
        // "lng,lat". Nothing on the map changes.
        try {
            fun HLRoutePoint.getLatLon() = String.format(Locale.ENGLISH, "%.6f,%.6f", latitude, longitude)
            val paxPathPlanFirstPoint = routePoints2.firstOrNull()?.getLatLon() ?: ""
            val paxPathPlanEndPoint = routePoints2.lastOrNull()?.getLatLon() ?: ""

            val paxPathPlanNow = this.driverPosition?.let { String.format(Locale.ENGLISH, "%.6f,%.6f", it.lng, it.lat) } ?: ""
            val paxPathPlanNow2 = this.carMarker.getPosition()
                ?.let { String.format(Locale.ENGLISH, "%.6f,%.6f", it.longitude, it.latitude) } ?: ""
            HLSCTXUbtUtil.ubtPaxCollectDriLoc(
                etaModel.duration.toString(),
                etaModel.distance.toString(),
                paxPathPlanNow,
                lastUpdateTime.toString(),
                orderEntity,
                "2",
                routeId,
                paxPathPlanNow2,
                currentIndex,
                paxPathPlanFirstPoint,
                paxPathPlanEndPoint
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Valid means both coordinates are present, neither is NaN, and the position is not (0,0).
     */
    fun hasValidPosition(): Boolean {
        return driverPosition?.lat != null && driverPosition?.lng != null &&
                !driverPosition!!.lat.isNaN() && !driverPosition!!.lng.isNaN() &&
                (driverPosition!!.lat != 0.0 || driverPosition!!.lng != 0.0)
    }


    // 设置目的地位置
    override fun setDestination(position: HLSCTXPosition?) {
        // Writes into the current order only. Nothing is redrawn until the next response or marker
        // update.
        orderEntity?.paxOrderInfo?.endPos = position
    }


    /**
     * Beyond NaN and (0,0), latitude must lie in [-90, 90] and longitude in [-180, 180].
     */
    fun isValidLatLng(latLng: LatLng): Boolean {
        return !latLng.latitude.isNaN() &&
                !latLng.longitude.isNaN() &&
                (latLng.latitude != 0.0 || latLng.longitude != 0.0) &&
                latLng.latitude in -90.0..90.0 &&
                latLng.longitude in -180.0..180.0
    }


    fun getLastPositionTime(): Long = lastPositionTime


    // 加载数字字体，失败时使用等宽字体
    fun loadDigitalFont() {
        // The font is loaded from the app's assets.
        try {
            digitalTypeface = Typeface.createFromAsset(context.assets, "fonts/DigitalNumbers-Regular.ttf")
        } catch (e: Exception) {
            e.printStackTrace()
            digitalTypeface = Typeface.MONOSPACE
        }
    }


    // 注册定位监听，绘制起终点，并依次加载图标
    fun preStart() {
        // Needs map, option and order already set. The marker setup uses their values directly,
        // and the icon bitmaps load afterwards in one coroutine.
        elapsedStartTime = SystemClock.elapsedRealtime()
        lastBearingTime = System.currentTimeMillis()
        // 添加监听
        map?.setOnMyLocationChangeListener(myLocationListener)
        updateMarkersForOrderStatus(
            HLLatLonPoint(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0),
            HLLatLonPoint(orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0),
            orderEntity?.paxOrderInfo?.orderStatus ?: ""
        )
        updateAddressMarkers()
        countdownEnabled = HLSCTXConfig.isCountdownEnabled(context)
        loadDigitalFont()
        // The bitmaps load one at a time on the IO dispatcher and are assigned back on
        // coroutineSupport's context. The walk bubble, light markers and countdowns stay undrawn
        // until their bitmap is set.
        coroutineSupport.launch {
            endBitmap = withContext(Dispatchers.IO) {
                loadRotatedBitmap()
            }
            walkTipBitmap = withContext(Dispatchers.IO) {
                loadTipBitmap()
            }
            carBitmap = withContext(Dispatchers.IO) {
                loadCarBitmap()
            }
            carBitmap2 = withContext(Dispatchers.IO) {
                loadPickupBitmap()
            }
            dropoffBitmap = withContext(Dispatchers.IO) {
                loadDropoffBitmap()
            }
            carIcon = withContext(Dispatchers.IO) {
                loadWalkBitmap()
            }
        }
    }


    /**
     * BitmapFactory.decodeResource returns null when the resource cannot be decoded, so every
     * caller handles a null bitmap.
     */
    private fun loadBitmap(resId: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, resId)

    /** The robotaxi light drawn at the light itself. */
    private fun loadRotatedBitmap() = loadBitmap(R.drawable.hl_sctx_icon_traffic_light)

    private fun loadTipBitmap() = loadBitmap(R.drawable.hl_sctx_walk_tip_bg)

    /** Countdown backgrounds: green (status 5), red (3) and yellow (7) phases. */
    private fun loadCarBitmap() = loadBitmap(R.drawable.hl_sctx_light_green_bg)

    private fun loadPickupBitmap() = loadBitmap(R.drawable.hl_sctx_light_red_bg)

    private fun loadDropoffBitmap() = loadBitmap(R.drawable.hl_sctx_light_yellow_bg)

    /** The light marker of a route's traffic light. */
    private fun loadWalkBitmap() = loadBitmap(R.drawable.hl_sctx_icon_traffic_light)

    /** Stops the light countdown and a pending return to follow mode; the route stays drawn. */
    override fun pause() {
        // Other scheduled work, such as running animators and coroutines, is left to finish.
        handler.removeCallbacks(resumeRunnable)
        timer?.stop()
        timer = null
    }

    /** Milliseconds since preStart. */
    override fun getElapsedTime(): Long = SystemClock.elapsedRealtime() - elapsedStartTime

    override fun getDuration(): Long = etaModel.duration

    /**
     * Enabling re-fits the camera. Disabling hides only the car.
     */
    override fun setRouteEnabled(enable: Boolean) {
        if (enable) showRoute() else hideRoute()
    }

    /**
     * refresh re-applies the route style. The option's flag is read elsewhere when waypoint
     * markers are rebuilt.
     */
    override fun setTrafficEnabled(enable: Boolean) {
        option?.trafficEnabled = enable
        refresh()
    }

    /** Five seconds after the last touch the camera follows the car again. */
    private fun resumeFollowMode() {
        // The camera goes back to the car at its current bearing. moveCameraToCar still checks the
        // mode and the touch state.
        val carPos = carMarker.getPosition() ?: return
        moveCameraToCar(map?.getCameraPosition()?.bearing ?: 0f, carPos)
    }

    /** The passenger's own position: kept, and the walk to the pickup point drawn from it. */
    private fun onMyLocationChanged(location: Location) {
        // The location is kept in myLocation before the walk guide is drawn from it.
        val latLng = LatLng(location.latitude, location.longitude)
        myLocation = latLng
        moveDriverTo(latLng)
    }

    /** Whether the car, on its nearest route segment, is already beyond the point's segment. */
    private fun hasPassedPoint(point: HLRoutePoint): Boolean {
        // Compares segment indices only, so a point on the car's own segment does not count as
        // passed. With no car position, nothing counts as passed.
        if (routePoints.size < 2) return false
        val car = carMarker.getPosition() ?: return false
        return findNearestSegmentIndex(LatLng(point.latitude, point.longitude), routePoints) <
            findNearestSegmentIndex(car, routePoints)
    }

    override fun resume() {}


    // 重新应用路线样式并切换红绿灯标记的透明度
    override fun refresh() {
        // Called after a user pinch, on traffic toggles and when lights are cleared. Route-light
        // markers are faded rather than removed, following autoZoom.
        val newRouteOption = createRouteOption()
        routeOverlay?.drawRoute(newRouteOption)
        mainRouteOverlay?.drawRoute(newRouteOption)
        backupRouteOverlay?.drawRoute(newRouteOption)
        if (!autoZoom) {
            trafficLights?.forEach { it.marker?.setAlpha(0f) }
        } else {
            trafficLights?.forEach { it.marker?.setAlpha(1f) }
        }
    }


    lateinit var refreshRunnable: Runnable


    var marker: Float = 0f

    var awaitCamera = false


    lateinit var cameraChangeListener: HLMap.OnCameraChangeListener

    // 将角度归一化到 [0, 360)，非法值返回 0
    fun normalizeBearing(bearing: Float): Float {
        // For example, -30 becomes 330 and 725 becomes 5. Kotlin's % keeps the sign of the
        // dividend, which is why 360 is added before the second modulo.
        if (bearing.isNaN() || bearing.isInfinite()) return 0f
        return (bearing % 360f + 360f) % 360f
    }


    /**
     * One poll. It uploads the device's current location, signed, and applies the response to the
     * map. A response without both a route path and a driver position changes nothing. API
     * failures may trigger a downgrade and an error report. Without a bound map it returns at
     * once.
     */
    override suspend fun awaitReady() {
        var currentLoc: HLBasePosition
        if (map == null) {
            return
        }
        // With no device location, an empty position is still uploaded.
        currentLoc = HLBasePosition()
        val location = LocationManager.getInstance().getCurLocation()
        location?.let {
            currentLoc = HLBasePosition().apply {
                this.lat = it.latitude
                this.lng = it.longitude
                this.timestamp = System.currentTimeMillis()
                this.locTimestamp = it.time
            }
        }
        val locationList = arrayListOf(currentLoc)
        val driverOrderId = orderEntity?.run { this.driverOrderId } ?: ""
        val paxOrderId = orderEntity?.run { this.paxOrderInfo?.paxOrderId } ?: ""

        val param = HLPaxPositionArg0(
            driverOrderId,
            paxOrderId,
            true,
            locationList
        )
        // A serialisation failure leaves an empty string, which is still signed and sent.
        val arg0 = try {
            GsonUtils.toJson(param)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        val request = HLPaxUploadPositionRequest()
        request.arg0 = arg0
        val arg1 = HLSCTXUtils.sign(arg0)
        request.arg1 = arg1
        val response = HLSCTXRepo.uploadPaxPosition(request)
        val isSuccess = response.isSuccess
        if (isSuccess) {
            val data = response.data
            val mapData = data?.data
            if (mapData != null) {
                createdTime = System.currentTimeMillis()
                lastErrorCode = 0
                if (mapData.driveRoutePath != null && mapData.driverPos != null) {
                    updateOrderInfos = mapData.passengerInfoList
                    // 确定orderStatus
                    val orders = mapData.passengerInfoList
                    // 根据乘客订单，确定此刻对应订单状态
                    val orderInfo = orders.firstOrNull { orderEntity?.paxOrderInfo?.paxOrderId == it.orderId }
                    val lastOrderStatus = orderEntity?.paxOrderInfo?.orderStatus // 上次乘客订单状态
                    orderEntity?.paxOrderInfo?.orderStatus = orderInfo?.status.orEmpty()
                    updateCarVisibility(true)
                    if (routeId.isEmpty()) {
                        initPaxRoute(mapData)
                        updateAddressMarkers()
                    } else if (routeId == mapData.uniqueRouteId) {
                        // 同一路线：司机位置未变化时跳过更新
                        val newDrivePos = mapData.driverPos
                        // An unchanged driver position skips the re-animation, but the camera
                        // re-fit and the timeout check still run.
                        val ok = newDrivePos?.lat == driverPosition?.lat && newDrivePos?.lng == driverPosition?.lng
                        if (ok) {
                            HLSCTXLog.log("SCTX_PAX same route driverPos unchanged skip updateDriverPosition lat=${newDrivePos?.lat} lng=${newDrivePos?.lng}")
                        } else {
                            // 更新司机的位置，位置变化后重置动画并更新路线
                            driverPosition = newDrivePos
                            mainRouteOverlay?.cancel()
                            backupRouteOverlay?.cancel()
                            currentRouteIndex = 0
                            animPoints.clear()
                            mapScale = 0f
                            animationDuration = HLSCTXConfig.getTimeInterval()
                            updateRoute()
                            updateTrafficLights(mapData)
                            refreshTrafficLights()
                        }
                        val now = System.currentTimeMillis()
                        // The route is re-fitted when more than maxDistance milliseconds have
                        // passed since the last camera move and the camera is not moving.
                        val shouldMoveCamera = now - lastCameraMoveTime > maxDistance && !cameraMoving

                        if (shouldMoveCamera) {
                            showRoute()
                        }

                    } else if (routeId != mapData.uniqueRouteId) {
                        // 路线变化（偏航/重新规划）
                        HLSCTXLog.log("SCTX_PAX routeId changed (yaw/reroute) oldRouteId=$routeId newRouteId=${mapData.uniqueRouteId}")
                        val orderStatus = orderEntity?.paxOrderInfo?.orderStatus ?: ""
                        // When the status changed, the covered distance belongs to the previous
                        // phase and is cleared. Otherwise what was driven on the old route is
                        // saved before the rebuild.
                        if (lastOrderStatus != orderStatus) {
                            // 订单状态改变仅需要清除已行驶里程
                            accumulatedDistance = 0f
                            marker = 0f
                            val newOrderStatus = orderEntity?.paxOrderInfo?.orderStatus
                            HLSCTXLog.log("SCTX_PAX orderStatus changed 已行驶里程清零，不执行 saveTraveledBeforeReroute old=$lastOrderStatus new=$newOrderStatus")
                        } else {
                            saveTraveledBeforeReroute()
                        }
                        // reset clears the old route and markers, and pause stops the countdown.
                        // initPaxRoute then builds the new route under the new routeId.
                        reset()
                        pause()
                        initPaxRoute(mapData)
                        updateMarkersForOrderStatus(
                            HLLatLonPoint(orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0),
                            HLLatLonPoint(orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0, orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0),
                            orderEntity?.paxOrderInfo?.orderStatus ?: ""
                        )
                        updateAddressMarkers()
                    }
                    // Runs after every response that carried a route, whichever branch handled it.
                    checkDriverPosTimeout(mapData.driverPos?.timestamp ?: 0L)
                    reportEta()
                }
            }
        }
        // Checked independently of isSuccess. A downgrade needs more than 3000 ms since the last
        // successful response. Codes 70001, 70002 and 70004 to 70006 hide the car, report, and
        // forward the code as a status.
        val isApiFailed = response.isApiFailed
        if (isApiFailed) {
            if (response.data == null) {
                return
            }
            val data = response.data
            val mapData = data ?: return
            val currentTime = System.currentTimeMillis()
            val shouldDowngrade = currentTime - createdTime > 3000
            if (shouldDowngrade) {
                when (mapData.infoCode) {
                    70001, 70002, 70004, 70005, 70006 -> {
                        reportDowngrade(mapData.infoCode)
                        updateCarVisibility(false)
                        callback?.onStatusChanged(mapData.infoCode)
                    }
                }
            }
            if (lastErrorCode != mapData.infoCode) {
                lastErrorCode = mapData.infoCode
                HLSCTXUbtUtil.ubtPaxHLError(mapData.infoCode, mapData.info, orderEntity)
            }
        }
    }


    /**
     * Removes the map listeners and the pending resume, stops the countdown, clears the map
     * through reset and drops the callback. followCamera is cleared, so a later load-done report
     * can go out again.
     */
    override fun onDestroy() {
        followCamera = false
        map?.removeOnMyLocationChangeListener(myLocationListener)
        map?.removeOnMapTouchListener(mapTouchListener)
        map?.removeOnCameraChangeListener(mOnCameraChangeListener)
        handler.removeCallbacks(resumeRunnable)
        timer?.cancel()
        timer = null
        fadeInMarkers()
        reset()
        callback = null
    }


    /**
     * Changes the follow mode. CAR_ROTATE resets the camera to no tilt and north-up, and turns the
     * marker to match the old camera bearing. Other modes set the marker upright and move the
     * camera to the car, keeping the current bearing.
     */
    override fun setFollowMode(mode: HLSCTXMapFollowMode) {
        option?.run {
            this.followMode = mode
        }
        val cameraPosition = map?.getCameraPosition()
        val currentBearing = cameraPosition?.bearing ?: 0f
        when (mode) {
            HLSCTXMapFollowMode.CAR_ROTATE -> {
                val currentPosition = map?.getCameraPosition()
                if (currentPosition != null) {
                    val position = CameraPosition(currentPosition.target, currentPosition.zoom, 0f, 0f)
                    map?.moveCamera(CameraUpdateFactory.newCameraPosition(position))
                }
                carMarker.setRotateAngle(360 - currentBearing)
            }

            else -> {
                carMarker.setRotateAngle(0f)
                val carPos = carMarker.getPosition() ?: return
                moveCameraToCar(currentBearing, carPos)
            }
        }
    }


    /**
     * Follows the car only in MAP_ROTATE mode, and not during a touch or while animationRunning is
     * set. Zoom never drops below 17, so 15 becomes 17 while 18.5 stays. Tilt is 60.
     */
    fun moveCameraToCar(bearing: Float, carPosition: LatLng) {
        val opt = option ?: return
        if (opt.followMode != HLSCTXMapFollowMode.MAP_ROTATE) {
            return
        }
        if (animationRunning) return
        if (userTouching) return
        val originZoom = map?.getCameraPosition()?.zoom ?: 15F
        val zoom = maxOf(originZoom, 17F)
        val cameraPosition = CameraPosition(carPosition, zoom, 60f, bearing)
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * The icon is also written to option.endIcon, so a later initMarkers rebuilds the car with it.
     */
    override fun setCarIcon(car: BitmapDescriptor) {
        carMarker.carImage = car
        option?.endIcon = car
    }


    /**
     * Like moveCameraToCar but with an explicit duration. It ignores the touch state and falls
     * back to the current camera target when no car position is given.
     */
    fun rotateMapCamera(bearing: Float, carPos: LatLng?, duration: Long) {
        if (option?.followMode != HLSCTXMapFollowMode.MAP_ROTATE) return
        val target = carPos ?: run {
            val camPos = map?.getCameraPosition()
            camPos?.target ?: return
        }
        val currentZoom = map?.getCameraPosition()?.zoom ?: 15.0f
        val zoom = maxOf(currentZoom, 17.0f)
        val cameraPos = CameraPosition(target, zoom, 60.0f, bearing)
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPos)
        map?.animateCameraWithDuration(cameraUpdate, duration, null)
    }


    /**
     * Robotaxi lights from the response take precedence. Without them, route lights come from the
     * drive path, and with neither the list is emptied. The previous lights' markers are not
     * removed here.
     */
    fun updateTrafficLights(data: HLPaxPositionDataModel) {
        val nowTrafficLights = data.nowTrafficLights
        StringBuilder().append("currentNowTrafficLights: ").append(nowTrafficLights)
        if (!nowTrafficLights.isNullOrEmpty()) {
            StringBuilder().append("新trafficLightList: ").append(nowTrafficLights)
            trafficLights = getRobotaxiTrafficLightList(nowTrafficLights)
            return
        }
        StringBuilder().append("旧trafficLightList: ").append(trafficLights)
        data.driveRoutePath?.trafficLightPoints?.let {
            trafficLights = getTrafficLightList(it)
        } ?: run {
            trafficLights = ArrayList()
        }
    }


    fun getLastUpdateTime(): Long = lastUpdateTime


    /**
     * Syncs light markers with the car's position in PICKUP_PASSENGER status, and clears all
     * lights in any other status. Robotaxi lights get countdown markers. Route lights show only
     * the next one ahead, report exposure once added, and remove markers that fell behind.
     */
    @SuppressLint("LongLogTag")
    fun refreshTrafficLights() {
        if (orderEntity?.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER") {
            timer?.stop()
            timer = null
            refresh()
            trafficLights?.forEach { it.marker?.remove() }
            trafficLights?.clear()
            return
        }
        try {
            val carPos = carMarker.getPosition()
            if (carPos != null) {
                val carPointIndex = findNearestSegmentIndex(LatLng(carPos.latitude, carPos.longitude), routePoints)
                val segmentStart = routePoints[carPointIndex]
                val segmentEnd = routePoints[carPointIndex + 1]
                val mappingPoint = HLSCTXAlgorithm.projectOntoLine(
                    HLBaseLatLng(carPos.latitude, carPos.longitude),
                    HLBaseLatLng(segmentStart.latitude, segmentStart.longitude),
                    HLBaseLatLng(segmentEnd.latitude, segmentEnd.longitude)
                )
                val carMappingToEnd = HLSCTXUtils.calculateDistance(
                    mappingPoint.lat, mappingPoint.lng, segmentEnd.latitude, segmentEnd.longitude
                )
                // The car's distance along the route to the target is compared with each light's
                // distance, which decides whether a light has been reached or passed.
                val carTotalDistanceToEnd = getRemainingDistance(carPointIndex, mappingPoint, endIndex)
                val hasRobotaxi = trafficLights?.any { it.isRobotaxi } ?: false
                StringBuilder().append("hasRobotaxi: ").append(hasRobotaxi)
                if (hasRobotaxi) {
                    checkTrafficLight(carPos, carTotalDistanceToEnd, endIndex)
                    trafficLights?.forEach { light ->
                        if (light.isRobotaxi) {
                            updateTrafficLight(light, carPos, carTotalDistanceToEnd, endIndex)
                        }
                    }
                } else {
                    timer?.stop()
                    timer = null
                    refresh()
                    val upcomingLights = getUpcomingTrafficLights(carPointIndex, carMappingToEnd)
                    trafficLights?.forEach { it.needShow = false }
                    upcomingLights.forEach { it.needShow = true }
                    trafficLights?.forEach { light ->
                        if (light.needShow && !light.isShow) {
                            if (active) {
                                addTrafficLightMarker(light)
                            }
                            HLSCTXUbtUtil.ubtPaxLightExpose(orderEntity, light)
                            // A newly shown light skips the removal check below.
                            return@forEach
                        }
                        if (!light.needShow && light.isShow) {
                            light.marker?.remove()
                            light.marker = null
                            light.isShow = false
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only stores the order. awaitReady and the marker methods read it.
     */
    override fun setOrder(order: HLSCTXPaxOrderEntity) {
        orderEntity = order
    }


    /**
     * Recomputes the remaining distance along animPoints from currentIndex + 1 onward, plus the
     * straight line from the driver to the next point. Duration is scaled in proportion: 4000 m
     * and 600 become 450 at 3000 m. The first result also reports the driver position once.
     */
    fun updateEta() {
        // A distance of 0 means no route has seeded the ETA yet, so nothing is sent.
        if (etaModel.distance == 0.0f) return
        // Near the end of the points, only a model filled with the driver position is sent, with
        // no distance or duration. With 3 animPoints and currentIndex 1, 2 > 1 takes this branch.
        if (currentIndex + 1 > animPoints.size - 2) {
            if (etaModel.distance != 0.0f && etaModel.duration != 0L) {
                callback?.let {
                    val model = HLSCTXETAModel()
                    fillDriverPosition(model)
                    it.onEtaChanged(model)
                }
            }
            return
        }
        val list = animPoints.subList(currentIndex + 1, animPoints.size).toMutableList()
        HLSCTXLog.log("SCTX_PAX ETA currentIdx:$currentIndex list:${list.size}")
        if (list.size < 2) return
        var distance = 0.0f
        list.forEachIndexed { index, _ ->
            if (index < list.size - 1) {
                val from = list[index]
                val to = list[index + 1]
                distance += HLSCTXUtils.calculateDistance(from.latitude, from.longitude, to.latitude, to.longitude)
            }
        }
        val position = driverPosition
        if (position != null && currentIndex + 1 < animPoints.size) {
            val next = animPoints[currentIndex + 1]
            distance += HLSCTXUtils.calculateDistance(position.lat, position.lng, next.latitude, next.longitude)
        }
        // 按剩余距离比例换算剩余时间
        val duration = distance / etaModel.distance * etaModel.duration
        etaModel.distance = distance
        etaModel.duration = duration.toLong()
        HLSCTXLog.log("SCTX_PAX ETA distance:${etaModel.distance} duration:${etaModel.duration}")
        fillDriverPosition(etaModel)
        etaModel.routeId = routeId
        callback?.onEtaChanged(etaModel)
        if (!driverPosReported) {
            driverPosReported = true
            reportDriverPosition("1")
        }
    }


    /**
     * The walk bubble is hidden rather than removed. The next successful walk query replaces it.
     */
    fun clearGuideRoute() {
        walkRouteOverlay?.cancel()
        walkRouteOverlay = null
        tipBubbleMarker?.hide()
    }


    /**
     * Touch and camera listeners are attached here. The location listener is attached later, in
     * preStart.
     */
    override fun bindMap(map: HLMap) {
        this.map = map
        addMapListeners()
    }


    /**
     * Searches for the target's segment from the last waypoint's segment to the end of the route,
     * with no bearing. An upper limit of size-1 is clamped to size-2 inside the search.
     */
    fun calculateEndIndex(
        endPoint: LatLng,
        waypoints: ArrayList<HLPaxPositionInfo>,
        routePoints: List<HLRoutePoint>
    ): Int {
        val searchLimit = findMaxSegmentIndex(waypoints, routePoints)
        return findNearestRouteSegmentIndexOptimized(endPoint.latitude, endPoint.longitude, routePoints, searchLimit, routePoints.size - 1)
    }


    /**
     * Saves the distance already driven on the current route into markerScale, floored at 0. A
     * 5000 m route with 3200 m left saves 1800. A zero or missing total saves nothing.
     */
    fun saveTraveledBeforeReroute() {
        val totalRouteDist = bearingOffset
        if (totalRouteDist <= 0f) return
        markerScale = (totalRouteDist - etaModel.distance).coerceAtLeast(0f)
        HLSCTXLog.log(
            "SCTX_PAX saveTraveledBeforeReroute totalRouteDist=$bearingOffset remainingDist=${etaModel.distance}" +
                " traveledDist=$markerScale"
        )
    }


    /**
     * Keeps the previous follow mode, so a new option cannot switch modes by itself. It also
     * updates the re-fit interval, rebuilds the start, end and car markers, and installs the
     * option's info window adapter.
     */
    override fun setOption(option: HLSCTXPaxOption) {
        val previousMode = this.option?.followMode
        this.option = option
        if (previousMode != null && previousMode != option.followMode) {
            this.option?.followMode = previousMode
        }
        maxDistance = this.option?.timeoutMillis ?: 10000
        initMarkers()
        this.option?.infoWindowAdapter?.let { map?.setInfoWindowAdapter(it) }
    }


    /**
     * Finds the driver's segment up to the first waypoint's segment, using the driver's bearing
     * when it is finite. Whether the result hit that waypoint limit is only logged.
     */
    fun calculateStartIndex(
        driverPosition: HLBasePosition?,
        waypoints: ArrayList<HLPaxPositionInfo>,
        routePoints: List<HLRoutePoint>
    ): Int {
        val carIndexUpLimit = findClosestWaypointIndex(waypoints, routePoints)
        val driverLat = driverPosition?.lat ?: 0.0
        val driverLng = driverPosition?.lng ?: 0.0
        val driverBearing = if (isBearingValid(driverPosition)) {
            normalizeBearing(driverPosition!!.bearing)
        } else {
            null
        }
        val startIndex = searchNearestIndex(driverLat, driverLng, routePoints, carIndexUpLimit, driverBearing)
        val bindByWaypointLimit =
            routePoints.size > 1 && carIndexUpLimit < routePoints.size - 1 && startIndex == carIndexUpLimit
        HLSCTXLog.log(
            "SCTX_PAX routeId=$routeId calculateStartIndex startIndex=$startIndex carIndexUpLimit=$carIndexUpLimit" +
                " bindByWaypointLimit=$bindByWaypointLimit"
        )
        return startIndex
    }


    fun setCountdownEnabled(enabled: Boolean) {
        countdownEnabled = enabled
    }


    override fun setStartPosition(start: HLSCTXPosition?) {
        orderEntity?.paxOrderInfo?.startPos = start
    }

    /**
     * Checks the first light in the list only. When it is a robotaxi light that lies more than 30
     * m behind the car, measured as distance to the end, the countdown stops and the markers fade.
     */
    fun checkTrafficLight(
        carPos: LatLng, carTotalDistanceToEnd: Float, endIndex: Int
    ) {
        val firstLight = trafficLights?.firstOrNull() ?: return
        if (!firstLight.isRobotaxi) {
            return
        }

        HLSCTXUtils.calculateDistance(
            firstLight.lat,
            firstLight.lng,
            carPos.latitude,
            carPos.longitude
        )

        val remainingDistance = getRemainingDistance(
            firstLight.pointIndex,
            firstLight.mappingPoint ?: HLLatLonPoint(firstLight.lat, firstLight.lng),
            endIndex
        )

        if (!(remainingDistance <= carTotalDistanceToEnd + 30f)) {
            timer?.cancel()
            timer = null
            fadeOutMarkers()
        }
    }


    /**
     * Distance along routePoints from a point projected on segment pointIndex to the target's
     * projection on segment endIndex. The steps are: to the next point, along the points up to
     * endIndex, then to the projection. With pointIndex 3 and endIndex 5 that is mapped→p4, p4→p5,
     * p5→projection. Failures return Float.MAX_VALUE.
     */
    fun getRemainingDistance(
        pointIndex: Int, mappingPoint: HLLatLonPoint, endIndex: Int
    ): Float {
        // A point on or past the target's segment has nothing left to travel.
        if (pointIndex >= endIndex) {
            return 0f
        }

        var remainingDistance = 0f
        try {
            var i = pointIndex + 1
            if (i < routePoints.size) {
                val point = routePoints[i]
                remainingDistance += HLSCTXUtils.calculateDistance(
                    mappingPoint.lat, mappingPoint.lng, point.latitude, point.longitude
                )
            }
            while (i < endIndex) {
                if (i + 1 >= routePoints.size) {
                    break
                }
                val point = routePoints[i]
                val nextPoint = routePoints[i + 1]
                remainingDistance += HLSCTXUtils.calculateDistance(
                    point.latitude, point.longitude, nextPoint.latitude, nextPoint.longitude
                )
                i++
            }
            if (endIndex < routePoints.size - 1) {
                val targetLatLng = getTargetLatLng()
                val point = routePoints[endIndex]
                val nextPoint = routePoints[endIndex + 1]
                val projectionPoint = HLSCTXAlgorithm.projectOntoLine(
                    HLBaseLatLng(targetLatLng.latitude, targetLatLng.longitude),
                    HLBaseLatLng(point.latitude, point.longitude),
                    HLBaseLatLng(nextPoint.latitude, nextPoint.longitude)
                )
                remainingDistance += HLSCTXUtils.calculateDistance(
                    point.latitude, point.longitude, projectionPoint.lat, projectionPoint.lng
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Float.MAX_VALUE
        }
        return remainingDistance

    }


    /**
     * Registers the touch and camera listeners that onDestroy removes.
     */
    fun addMapListeners() {
        map?.setOnMapTouchListener(mapTouchListener)
        map?.setOnCameraChangeListener(mOnCameraChangeListener)
    }


    /**
     * Re-attaches the start and end labels at the order's current positions and shows them by
     * status. Pickup shows the start, sending shows the end, and waiting shows both.
     */
    fun updateMarkers() {
        startAddressMarker?.remove()
        endAddressMarker?.remove()
        startAddressMarker?.let {
            it.setPosition(
                LatLng(
                    orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0,
                    orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0
                )
            )
            it.attachMap(map)
            it.refresh()
        }
        endAddressMarker?.let {
            it.setPosition(
                LatLng(
                    orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0,
                    orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0
                )
            )
            it.attachMap(map)
            it.refresh()
        }
        when (orderEntity?.paxOrderInfo?.orderStatus) {
            "WAITING_PASSENGER" -> {
                startAddressMarker?.setAlpha(1f)
                endAddressMarker?.setAlpha(1f)
            }

            "PICKUP_PASSENGER" -> {
                startAddressMarker?.setAlpha(1f)
                endAddressMarker?.setAlpha(0f)
            }

            "SEND_PASSENGER" -> {
                startAddressMarker?.setAlpha(0f)
                endAddressMarker?.setAlpha(1f)
            }
        }
    }


    /**
     * Removes every overlay and marker and empties the route lists and indices. routeId, etaModel
     * and the distance totals are kept. The car marker is detached, and moveCarTo or
     * updateCarMarker attaches it again.
     */
    fun reset() {
        routeOverlay?.cancel()
        routeOverlay = null
        mainRouteOverlay?.cancel()
        backupRouteOverlay?.cancel()

        clearGuideRoute()

        endMarkerItem?.remove()
        endIconMarker?.remove()
        startAddressMarker?.remove()
        endAddressMarker?.remove()
        pointIconMarker?.remove()
        addressMarker?.remove()

        carMarker.remove()

        for (item in iconMarkers) {
            item.remove()
        }
        for (item in extraIconMarkers) {
            item.remove()
        }
        for (item in addressMarkers) {
            item.remove()
        }
        extraIconMarkers.clear()
        addressMarkers.clear()
        iconMarkers.clear()

        routePoints.clear()
        routePoints2.clear()
        animPoints.clear()

        currentIndex = 0
        startIndex = 0
        endIndex = 0

        currentRouteIndex = 0

        mapScale = 0f
        animating = false
        currentLatLon = null
        // The timer is cancelled before fadeOutMarkers, matching the order in checkTrafficLight.
        timer?.cancel()
        timer = null

        fadeOutMarkers()

        trafficLights?.clear()
    }


    /**
     * Replaces the segment overlay. The animator's end handler cancels it.
     */
    fun addTempRoute(preStart: HLRoutePoint, preEnd: HLRoutePoint) {
        val drivePath = HLDrivePath()
        drivePath.points = (arrayListOf(preStart, preEnd))
        val overlay = HLDriveRouteOverlay(map, drivePath)
        overlay.setVisible(true)
        overlay.drawRoute(createRouteOption())
        mainRouteOverlay = overlay
    }


    var primaryIconMarker: HLIconMarkerItemV2? = null

    var secondaryIconMarker: HLIconMarkerItemV2? = null

    var currentIndexCount = 0


    /**
     * Builds animPoints for the driver's new position. It binds the driver to a segment, extends
     * the shown route backward if needed, and chooses the points between the old and new mapped
     * positions. It then updates currentLatLon, currentIndex and mapScale.
     */
    fun createAnimPoints(
        total: List<HLRoutePoint>,
        fullRoute: List<HLRoutePoint>
    ) {
        // With a single shown point, the car is placed on it and nothing animates.
        if (routePoints2.size == 1) {
            currentIndex = 0
            currentLatLon = HLLatLonPoint(routePoints2[0].latitude, routePoints2[0].longitude)
            return
        }
        if (fullRoute.size < 2) {
            return
        }
        // An invalid driver position leaves animPoints as the caller left it, so updateRoute falls
        // back to a jump.
        if (!hasValidPosition()) {
            val lat = driverPosition?.lat
            val lng = driverPosition?.lng
            val reason =
                when {
                    driverPosition == null -> "null"
                    lat != null && lng != null ->
                        when {
                            lat.isNaN() || lng.isNaN() -> "NaN lat=$lat lng=$lng"
                            lat == 0.0 && lng == 0.0 -> "0,0"
                            else -> "unknown"
                        }
                    else -> "lat=$lat lng=$lng"
                }
            HLSCTXLog.log("SCTX_PAX createAnimPoints skip: driverPosition invalid reason=$reason")
            return
        }
        animPoints.clear()
        val lat = driverPosition?.lat
        val lng = driverPosition?.lng
        HLSCTXLog.log("SCTX_PAX routeId=$routeId createAnimPoints driverPos lat=$lat lng=$lng startIndex=$startIndex endIndex=$endIndex")

        // The new segment search stops at the first waypoint's segment, so the car cannot be bound
        // past a waypoint.
        val carIndexUpLimit = findClosestWaypointIndex(positionInfos, fullRoute)
        val searchEndIndex = min(carIndexUpLimit, (fullRoute.size - 2).coerceAtLeast(0))
        val newIdxTotal = findNearestRouteSegmentIndexOptimized(
            driverPosition?.lat ?: 0.0,
            driverPosition?.lng ?: 0.0,
            fullRoute,
            0,
            searchEndIndex
        )
        val car = HLBaseLatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0)
        val currentBindIndex = (startIndex + currentIndex).coerceIn(0, (fullRoute.size - 2).coerceAtLeast(0))
        // 新的最近线段只有明显更近（超过8）时才放弃当前绑定
        val bindIndex = if (newIdxTotal >= currentBindIndex) {
            newIdxTotal
        } else if (fullRoute.size >= currentBindIndex + 2) {
            val s1 = HLBaseLatLng(fullRoute[currentBindIndex].latitude, fullRoute[currentBindIndex].longitude)
            val s2 = HLBaseLatLng(fullRoute[currentBindIndex + 1].latitude, fullRoute[currentBindIndex + 1].longitude)
            val dAdd1 = HLSCTXAlgorithm.distanceToSegment(car, s1, s2)
            val s1New = HLBaseLatLng(fullRoute[newIdxTotal].latitude, fullRoute[newIdxTotal].longitude)
            val s3 = HLBaseLatLng(fullRoute[newIdxTotal + 1].latitude, fullRoute[newIdxTotal + 1].longitude)
            val dAdd1New = HLSCTXAlgorithm.distanceToSegment(car, s1New, s3)
            val isUp = dAdd1New > dAdd1 - 8
            if (isUp) currentBindIndex else newIdxTotal
        } else {
            newIdxTotal
        }
        val segmentStart = fullRoute[bindIndex]
        val segmentEnd = fullRoute[bindIndex + 1]
        val startLat = HLBaseLatLng(segmentStart.latitude, segmentStart.longitude)
        val endLat = HLBaseLatLng(segmentEnd.latitude, segmentEnd.longitude)
        val projectedPoint = HLSCTXAlgorithm.projectOntoLine(car, startLat, endLat)
        var projectedLatLon = projectedPoint
        val driverLat = driverPosition?.lat ?: 0.0
        val driverLng = driverPosition?.lng ?: 0.0
        // 偏离路线200~800米时用司机位置作为绑定点
        var isFarOffRoute2 = false
        if (!projectedLatLon.lat.isNaN() && !projectedLatLon.lng.isNaN()) {
            val offRouteDistance =
                HLSCTXUtils.calculateDistance(driverLat, driverLng, projectedLatLon.lat, projectedLatLon.lng)
            if (offRouteDistance > 800f) {
                HLSCTXLog.log("SCTX_PAX routeId=$routeId offRoute too far dist=$offRouteDistance keep projection")
            } else if (offRouteDistance > 200f) {
                projectedLatLon = HLLatLonPoint(driverLat, driverLng)
                HLSCTXLog.log("SCTX_PAX routeId=$routeId offRoute use driverPos as binding dist=$offRouteDistance")
                isFarOffRoute2 = true
            }
        }

        var routePoints3: List<HLRoutePoint> = total
        // When the driver binds before the shown start, the shown route grows backward. It is
        // rebuilt from the bound segment, its first point is snapped, the point after endIndex is
        // appended, and the line is redrawn.
        if (bindIndex < startIndex && endIndex + 1 <= fullRoute.size) {
            startIndex = bindIndex
            routePoints2 = fullRoute.subList(bindIndex, endIndex + 1).toMutableList()
            if (routePoints2.size > 0 && !projectedLatLon.lat.isNaN() && !projectedLatLon.lng.isNaN()) {
                routePoints2[0] = HLRoutePoint(
                    projectedLatLon.lat,
                    projectedLatLon.lng,
                    fullRoute[bindIndex].status
                )
            }
            if (endIndex + 1 < fullRoute.size) {
                routePoints2.add(
                    HLRoutePoint(
                        fullRoute[endIndex + 1].latitude,
                        fullRoute[endIndex + 1].longitude,
                        fullRoute[endIndex + 1].status
                    )
                )
            }
            rebuildRouteOverlay()

            routePoints3 = routePoints2.toMutableList()
            HLSCTXLog.log("SCTX_PAX routeId=$routeId expandDisplayRoute startIndex=$startIndex endIndex=$endIndex currentOrderLatLon.size=${routePoints2.size}")
        }
        // The bound segment as a local index. With bindIndex 7 and startIndex 4 it is 3, clamped
        // to the last segment of routePoints3.
        val droneIndex = (bindIndex - startIndex).coerceIn(0, (routePoints3.size - 2).coerceAtLeast(0))

        val bindByWaypointLimit = fullRoute.size > 1 && carIndexUpLimit < fullRoute.size - 1 && bindIndex == carIndexUpLimit
        HLSCTXLog.log("SCTX_PAX routeId=$routeId bindIndexTotal=$bindIndex localIdx=$droneIndex currentIdx=$currentIndex carIndexUpLimit=$carIndexUpLimit bindByWaypointLimit=$bindByWaypointLimit")

        HLSCTXLog.log("SCTX_PAX newMappingPoint: ${projectedLatLon.lat} ${projectedLatLon.lng}")

        var currentOrderLatLonNeedUpate = true
        // When the car stays on the same segment, the new projection is added only if it is closer
        // to the segment end. For example, 40 m before and 25 m now means the car moved forward,
        // while a larger distance leaves it where it was.
        if (currentIndex == droneIndex) {
            // 原地不动的情况，需要根据新点的距离终点距离判断要不要加
            val currentLatLonNh = currentLatLon
            val currentLatLonLat = currentLatLonNh?.lat ?: segmentEnd.latitude
            val currentLatLonLng = currentLatLonNh?.lng ?: segmentEnd.longitude
            val distance1 = HLSCTXUtils.calculateDistance(
                currentLatLonLat,
                currentLatLonLng,
                segmentEnd.latitude,
                segmentEnd.longitude
            ) // 距离下一个点
            val distance2 = HLSCTXUtils.calculateDistance(
                projectedLatLon.lat,
                projectedLatLon.lng,
                segmentEnd.latitude,
                segmentEnd.longitude
            ) // 距离下一个点

            if (currentLatLonNh != null) {
                animPoints.add(HLRoutePoint(currentLatLonNh.lat, currentLatLonNh.lng))
            } else {
                animPoints.add(routePoints3[droneIndex])
            }

            if (!(projectedLatLon.lat.isNaN() || projectedLatLon.lng.isNaN())) {
                currentOrderLatLonNeedUpate = if (distance1 > distance2) {
                    animPoints.add(HLRoutePoint(projectedLatLon.lat, projectedLatLon.lng))
                    true
                } else {
                    false
                }
            }
        } else {
            // Moving forward, the path runs from the old position through the route points passed
            // to the new projection.
            if (currentIndex < droneIndex) {
                val oldCurrentLat = currentLatLon
                //直接将中间经过的点放入即可
                if (oldCurrentLat != null) {
                    animPoints.add(0, HLRoutePoint(oldCurrentLat.lat, oldCurrentLat.lng))
                } else {
                    animPoints.add(routePoints3[currentIndex])
                }
                // 车已越过倒二点时跳过该点，避免回头的线段
                val reverseIdx = if (endIndex < fullRoute.size - 1) (endIndex - startIndex) else -1
                var moveOverReverse = false
                if (oldCurrentLat != null && reverseIdx >= 0 && fullRoute.size > endIndex + 1) {
                    val cur = HLBaseLatLng(oldCurrentLat.lat, oldCurrentLat.lng)
                    val prev = HLBaseLatLng(fullRoute[endIndex].latitude, fullRoute[endIndex].longitude)
                    val next = HLBaseLatLng(fullRoute[endIndex + 1].latitude, fullRoute[endIndex + 1].longitude)
                    val dAdd = HLSCTXAlgorithm.distanceToSegment(cur, prev, next)
                    if (dAdd < 10) {
                        moveOverReverse = true
                    }
                }
                for (index in (currentIndex + 1)..droneIndex) {
                    if (index == reverseIdx && moveOverReverse) {
                        HLSCTXLog.log("SCTX_PAX createAnimPoints skip 倒二 index=$index (car already past 倒二, avoid reverse segment)")
                        continue
                    }
                    animPoints.add(routePoints3[index])
                }
                if (!(projectedLatLon.lat.isNaN() || projectedLatLon.lng.isNaN())) {
                    animPoints.add(HLRoutePoint(projectedLatLon.lat, projectedLatLon.lng))
                }
            } else if (currentIndex > droneIndex) {
                HLSCTXLog.log("SCTX_PAX routeId=$routeId yawOrBackward currentIndex=$currentIndex localIdx=$droneIndex newIdxTotal=$newIdxTotal")
                animPoints.add(routePoints3[droneIndex])
            }
        }
        // currentLatLon is kept when the car did not advance on its segment. Otherwise it moves to
        // the new projection, and a first valid projection is always stored.
        if (currentOrderLatLonNeedUpate && !projectedLatLon.lat.isNaN() && !projectedLatLon.lng.isNaN()) {
            if (isValidCoordinate(
                    projectedLatLon.lat,
                    projectedLatLon.lng
                )
            ) {
                currentLatLon = projectedLatLon
            } else {
                HLSCTXLog.log("SCTX_PAX WARN currentMappingPosition would be invalid lat=${projectedLatLon.lat} lng=${projectedLatLon.lng} skip set")
            }
        } else if (currentLatLon == null && !projectedLatLon.lat.isNaN() && !projectedLatLon.lng.isNaN() && isValidCoordinate(
                projectedLatLon.lat,
                projectedLatLon.lng
            )
        ) {
            currentLatLon = projectedLatLon
        }
        currentIndex = droneIndex
        if (isFarOffRoute2) {
            if (isValidCoordinate(driverLat, driverLng)) {
                animPoints.clear()
                animPoints.add(HLRoutePoint(driverLat, driverLng))
            } else {
                HLSCTXLog.log("SCTX_PAX WARN usedOffRouteBinding but driverLat=$driverLat driverLng=$driverLng invalid skip animLatLon")
            }
        }
        // Adds the path length to mapScale. A 30 m and a 50 m segment add 80. The caller zeroes
        // mapScale first.
        if (animPoints.size >= 2) {
            for (k in 0 until animPoints.size - 1) {
                val p0 = animPoints[k]
                val p1 = animPoints[k + 1]
                mapScale += HLSCTXUtils.calculateDistance(p0.latitude, p0.longitude, p1.latitude, p1.longitude)
            }
        }
        // animating is set once the car is on the last shown segment.
        if (currentIndex == routePoints2.size - 2) {
            HLSCTXLog.log("SCTX_PAX arriveRouteEnd: $animating currentIndex: $currentIndex currentOrderLatLon size: ${routePoints2.size}")
            animating = true
        }
        HLSCTXLog.log("SCTX_PAX animLatLon: ${animPoints.size}")
    }


    /**
     * Places and shows the car at a point of routePoints2. Its heading comes from that point to
     * the next: the camera turns in MAP_ROTATE mode, otherwise the marker rotates. An index past
     * the end does nothing.
     */
    fun moveCarTo(index: Int) {
        if (index >= routePoints2.size) return
        val point = routePoints2[index]
        val lat = point.latitude
        val lng = point.longitude

        carMarker.setPosition(LatLng(lat, lng))
        val limits = getSearchLimits()
        limits?.let {
            carMarker.setInfoWindowOffset(it.first, it.second)
        }
        carMarker.attachMap(map)
        carMarker.refresh()
        carMarker.show()
        carMarkerShown = true

        if (index + 1 < routePoints2.size) {
            val nextPoint = routePoints2[index]
            val newPoint = routePoints2[index + 1]
            val r = HLSCTXUtils.calculateAngle(nextPoint.latitude, nextPoint.longitude, newPoint.latitude, newPoint.longitude)
            val rotateDegree = r.second.toFloat()
            if (option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
                moveCameraToCar(rotateDegree, LatLng(routePoints2[index].latitude, routePoints2[index].longitude))
            } else {
                carMarker.setRotateAngle((360 - rotateDegree.toFloat()))
            }
        }

    }


    /**
     * Builds a walk route query tagged with this class and the order's business type and
     * sub-business. It returns the first path found, or null when there is none.
     */
    suspend fun createPaxWalkRoute(startPoint: HLLatLonPoint, endPoint: HLLatLonPoint): WalkPath? {
        val context = Utils.getApp()
        val query = HLWalkRouteQuery()
        query.appKey = "YOUR_APP_KEY"
        query.secretKey = "YOUR_SECRET_KEY"
        query.fromPoint = startPoint
        query.toPoint = endPoint
        query.pageId = HLSCTXUtils.getPageId()
        orderEntity?.let {
            query.businessIdentify =
                HLWalkRouteQuery::class.java.getName() + "_createWalkRoute_" + it.businessType + "_" + it.subBusiness
        }
        val result = HLMapLbsManager.getWalkRoute(context, query)
        return result.walkPath.firstOrNull()
    }


    /**
     * Showing reveals the car. Hiding also shows endIconMarker when active is set and hides it
     * otherwise.
     */
    fun updateCarVisibility(carShow: Boolean) {
        if (carShow) {
            cameraLocked = false
            carMarkerShown = true
            carMarker.show()
        } else {
            cameraLocked = true
            carMarkerShown = false
            carMarker.hide()
            if (active) {
                endIconMarker?.show()
            } else {
                endIconMarker?.hide()
            }
        }
    }
}
