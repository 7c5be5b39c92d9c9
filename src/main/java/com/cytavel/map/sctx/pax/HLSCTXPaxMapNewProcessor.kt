package com.cytavel.map.sctx.pax

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.CameraPosition
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.Marker
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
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
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXTimer
import kotlin.jvm.internal.Ref

class HLSCTXPaxMapNewProcessor(private var context: Context) : HLSCTXPaxMapProcessor {

    private var orderEntity: HLSCTXPaxOrderEntity? = null

    private var callback: HLSCTXPaxCallback? = null

    private var map: HLMap? = null

    private var option: HLSCTXPaxOption? = null

    private var timer: HLSCTXTimer? = null

    //轨迹线Overlay
    private var routeOverlay: HLDriveRouteOverlay? = null
    private var mainRouteOverlay: HLDriveRouteOverlay? = null
    private var carRouteOverlay: HLDriveRouteOverlay? = null

    //起点和终点marker
    private var startAddressMarker: HLAddressMarker? = null
    private var endAddressMarker: HLAddressMarker? = null
    private var addressMarker: HLAddressMarker? = null
    private var countdownMarker: HLIconMarkerItemV2? = null

    //车marker
    private var carMarker = HLCarMarkerItem(context)

    private var carBitmap: Bitmap? = null
    private var carBitmap2: Bitmap? = null
    private var carBitmap3: Bitmap? = null

    private var typeface: Typeface? = null

    private var endBitmap: Bitmap? = null
    private var endIconMarker: HLIconMarkerItem? = null

    private var endIconMarker2: HLIconMarkerItemV2? = null

    private var tipBubbleMarker: HLTipBubbleMarker? = null

    private var tipBitmap: Bitmap? = null

    // 路线点集合
    private var routePoints: List<HLRoutePoint> = ArrayList()
    private var routePoints2: List<HLRoutePoint> = ArrayList()

    private var animPoints: List<HLRoutePoint> = ArrayList()
    private var routeId = ""
    private var startIndex = 0
    private var endIndex = 0
    private var currentIndex = 0

    private var elapsedStartTime = 0L

    private var lastUpdateTime = 0L
    private var animationDuration = HLSCTXConfig.getAnimationDuration()
    private var updateOrderInfos: List<HLPaxUpdateOrderInfo> = arrayListOf()

    private var trafficLights: ArrayList<HLTrafficLightModel>? = ArrayList()            //交通灯信息
    private var currentLatLon: HLLatLonPoint? = null

    private var lastCarLatLng: LatLng? = null

    private var createdTime = System.currentTimeMillis()
    private var lastBearingTime: Long = 0
    private var bearingOffset: Float = 0.0f
    private var lastBearing: Float = 0.0f

    // 图标标记列表
    private var iconMarkers: List<HLIconMarkerItem> = ArrayList()

    private var extraIconMarkers: List<HLIconMarkerItem> = mutableListOf()

    private var driverMarkerItem: HLIconMarkerItemV2? = null

    // 地址标记列表
    private var addressMarkers: List<HLAddressMarker> = ArrayList()

    private var autoZoom = true
    private var firstDraw = true
    private var routeLoaded = false
    private var animating = false
    private var maxDistance = 20000

    private var pointIconMarker: HLIconMarkerItem? = null

    private var drivePath: HLDriveRoutePath? = null

    private var lastPositionTime = System.currentTimeMillis()

    private var lastRelayUpdateTime = 0L

    private var positionInfos: ArrayList<HLPaxPositionInfo>? = null

    private var countdownEnabled = false

    private var lastDriverPosTime = 0L

    private var driverPosTimedOut = false

    private var walkRouteOverlay: HLDriveRouteOverlay? = null

    private var animationState = 1

    private var lastCameraMoveTime: Long = 0          //最后一次相机移动时间
    private var cameraMoving = false                  //相机移动状态

    private var countdownValue = 0

    //是否操作过地图
    private var mapOperated = false

    private var etaModel = HLSCTXETAModel()

    private var followCamera: Boolean = false

    private var boundsPadding = 0

    private val coroutineSupport = CoroutineSupport()

    /**
     * Bound to the main looper, so resumeFollowMode always runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var mapRotateLocked = false

    /**
     * A single Runnable instance is kept so removeCallbacks can find and cancel it.
     */
    private val resumeRunnable: Runnable = Runnable { resumeFollowMode() }

    private var userTouching = false

    private val mapTouchListener = HLMap.OnMapTouchListener { event ->
        val pointerCount = event.pointerCount
        // Only a two-finger drag counts as operating the map. It is recorded before the
        // follow-mode check, so it applies in every mode.
        if (event.action == MotionEvent.ACTION_MOVE && pointerCount == 2) {
            mapOperated = true
        }

        // Delayed resume of follow mode is handled only in MAP_ROTATE mode.
        if (option?.followMode != HLSCTXMapFollowMode.MAP_ROTATE) return@OnMapTouchListener
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_POINTER_DOWN -> {
                userTouching = true
                // Cancels any pending resume so follow mode cannot take the camera back while a
                // finger is down.
                handler.removeCallbacks(resumeRunnable)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                handler.removeCallbacks(resumeRunnable)
                // Removing the runnable first leaves a single pending resume, 5000 ms after the
                // latest finger lifts.
                handler.postDelayed(resumeRunnable, 5000)
            }
        }
    }

    private var lastErrorCode = 0

    private var filteredPoints = listOf<LatLng>()

    private var cameraLocked = false

    private var endMarkerItem: HLIconMarkerItem? = null

    private var dropoffBitmap: Bitmap? = null

    private val mOnCameraChangeListener =
        object : HLMap.OnCameraChangeListener {
            override fun onCameraChange(pos: CameraPosition) {
                cameraMoving = true
            }

            override fun onCameraChangeFinish(pos: CameraPosition) {
                cameraMoving = false
                lastCameraMoveTime = System.currentTimeMillis()
                // The flag is cleared before refreshOverlay, so each user gesture triggers one
                // refresh when the camera settles.
                if (mapOperated) {
                    mapOperated = false
                    refreshOverlay()
                }
            }

        }

    private val myLocationListener = HLMap.OnMyLocationChangeListener { location ->
        onMyLocationChanged(location)
    }

    //司机Marker是否显示
    private var carMarkerShown = false

    private var lastCameraUpdateTime = 0L

    private var accumulatedDistance: Float = 0.0f

    private var mapScale = 0.0f

    private var driverPosition: HLBasePosition? = null

    private var currentRouteIndex = 0

    // 按动画进度在两点间插值，移动车辆、剩余路线和镜头
    private fun onCarMoveUpdate(
        start: HLRoutePoint,
        end: HLRoutePoint,
        startBearing: Float,
        bearingDelta: Ref.FloatRef,
        animation: ValueAnimator
    ) {
        // The animator must produce Float values; any other type throws ClassCastException here on
        // every frame.
        val fraction = animation.animatedValue as Float
        val lat = start.lat + (end.lat - start.lat) * fraction
        val lng = start.lng + (end.lng - start.lng) * fraction
        // Only the stretch from the car's current position to the segment end is drawn, so the
        // remaining line shrinks as the car moves.
        carRouteOverlay?.polyline?.setPoints(arrayListOf(LatLng(lat, lng), LatLng(end.lat, end.lng)))
        carMarker.updatePosition(LatLng(lat, lng))
        // Interpolates the bearing and wraps it into 0..360 for any angle down to -360. For
        // example, start 350 plus delta 20 at fraction 0.5 gives 360, which wraps to 0. Start 10
        // with delta -30 at fraction 1 gives -20, which becomes 340. bearingDelta.element is read
        // on every frame, so a change made while the animator runs takes effect at once.
        moveCamera((startBearing + bearingDelta.element * fraction + 360.0f) % 360.0f, LatLng(lat, lng))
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
        val fraction = animation.animatedValue as Float
        val lat = start.lat + (end.lat - start.lat) * fraction
        val lng = start.lng + (end.lng - start.lng) * fraction
        carRouteOverlay?.polyline?.setPoints(arrayListOf(LatLng(lat, lng), LatLng(end.lat, end.lng)))
        carMarker.updatePosition(LatLng(lat, lng))
        moveCamera((startBearing + bearingDelta.element * fraction + 360.0f) % 360.0f, LatLng(lat, lng))

        val now = System.currentTimeMillis()
        // The distance check is much heavier than moving the marker, so it runs at most once per
        // 100 ms. lastCheckTime is a Ref shared across all frames of one animation.
        if (now - lastCheckTime.element >= 100L) {
            lastCheckTime.element = now
            // Any failure here is only printed, so one bad frame never stops the car animation.
            try {
                val index = findNearestIndex(LatLng(lat, lng), routePoints)
                // A next point is needed to project onto the segment. The projection fails when
                // the car is nearest the last route point.
                if (index >= 0 && index + 1 < routePoints.size) {
                    val point = routePoints[index]
                    val nextPoint = routePoints[index + 1]
                    // This is the car's distance to the route end, measured from its projection
                    // onto the segment index to index+1, not from the raw position.
                    val carDistance = getDistanceToEnd(
                        index,
                        HLSCTXAlgorithm.getMappingPoint(
                            HLBaseLatLng(lat, lng),
                            HLBaseLatLng(point.lat, point.lng),
                            HLBaseLatLng(nextPoint.lat, nextPoint.lng)
                        ),
                        endIndex
                    )
                    if (trafficLights?.any { it.isRobotaxi } == true) {
                        trafficLights?.forEach { model ->
                            if (model.isRobotaxi) {
                                val mappingPoint = model.mappingPoint ?: HLLatLonPoint(model.lat, model.lng)
                                // 车辆已驶过红绿灯时，停止倒计时并隐藏红绿灯
                                if (getDistanceToEnd(model.pointIndex, mappingPoint, endIndex) > 30 + carDistance) {
                                    timer?.cancel()
                                    timer = null
                                    hideTrafficLight()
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

    /**
     * Fades both traffic-light markers together; either marker may be null.
     */
    private fun onTrafficLightShowUpdate(marker: Marker?, marker2: Marker?, animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        marker?.setAlpha(alpha)
        marker2?.setAlpha(alpha)
    }

    private fun onTrafficLightHideUpdate(marker: Marker?, marker2: Marker?, animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        marker?.setAlpha(alpha)
        marker2?.setAlpha(alpha)
    }

    private fun onTrafficLightAlphaUpdate(marker: Marker, animation: ValueAnimator) {
        marker.setAlpha(animation.animatedValue as Float)
    }

    companion object

}
