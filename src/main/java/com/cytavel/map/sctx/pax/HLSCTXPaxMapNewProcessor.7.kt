package com.cytavel.map.sctx.pax

import android.content.Context
import android.graphics.Bitmap
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.maps.CameraUpdateFactory
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.LatLngBounds
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLPaxPositionDataModel
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLAddressMarker
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils

class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {

    private var carIcon: Bitmap? = null
    private var endBitmap: Bitmap? = null
    private var carBitmap: Bitmap? = null

    private var map: HLMap? = null
    lateinit var context: Context
        private set
    private var option: HLSCTXPaxOption? = null
    private var callback: HLSCTXPaxCallback? = null

    private lateinit var carMarker: HLCarMarkerItem
    private var endIconMarker: HLIconMarkerItem? = null
    private var endMarkerItem: HLIconMarkerItem? = null
    private var startAddressMarker: HLAddressMarker? = null
    private var endAddressMarker: HLAddressMarker? = null

    private var carMarkerShown: Boolean = false
    private var carLatLng: LatLng? = null

    /**
     * 司机当前位置
     */
    private var driverPosition: HLBasePosition? = null

    /**
     * 全程规划驾车路线
     */
    private var drivePath: HLDriveRoutePath? = null
    private var positionInfos: ArrayList<HLPaxPositionInfo>? = null
    private var routeOverlay: HLDriveRouteOverlay? = null
    private var startIndex: Int = 0
    private var endIndex: Int = 0

    private var active: Boolean = false
    private var lastCameraMoveTime: Long = 0L
    private var lastRelayUpdateTime: Long = 0L

    private var bearingOffset: Float = 0F
    private var cameraMoving: Boolean = false
    private var accumulatedDistance: Float = 0F
    private var routeId: String = ""
    override val order: HLSCTXPaxOrderEntity?
        get() = orderEntity

    override fun setCallback(cb: HLSCTXPaxCallback) {
        this.callback = cb
    }

    private lateinit var etaModel: HLSCTXETAModel

    private var cameraLocked: Boolean = false
    private lateinit var routePoints: MutableList<HLRoutePoint>

    private lateinit var routePoints2: MutableList<HLRoutePoint>

    private var timer: HLSCTXTimer? = null

    private var currentIndex: Int = 0
    private var boundsPadding = 0
    private var countdownValue = 0

    private var orderEntity: HLSCTXPaxOrderEntity? = null
    private lateinit var updateOrderInfos: List<HLPaxUpdateOrderInfo>
    private var markerScale: Float = 0F

    private lateinit var filteredPoints: List<LatLng>

    fun updateAddressMarkers() {
        val entity = orderEntity ?: return
        // Old markers are removed first, so repeated calls do not stack duplicates. An empty or
        // missing address only removes the old marker.
        startAddressMarker?.remove()
        endAddressMarker?.remove()

        entity.paxOrderInfo?.startPos?.shortAddress?.takeIf { it.isNotEmpty() }?.let { address ->
            startAddressMarker = HLAddressMarker(context, address, option?.pathStrokeWidth
                ?: 15F).apply {
                setTextColor(option?.routeColor ?: ColorUtils.getColor(R.color.hl_sctx_242729))
            }
        }

        entity.paxOrderInfo?.endPos?.shortAddress?.takeIf { it.isNotEmpty() }?.let { address ->
            endAddressMarker = HLAddressMarker(context, address, option?.let { opt ->
                opt.routeWidth
            }
                ?: 20F).apply {
                setTextColor(option?.routeColor ?: ColorUtils.getColor(R.color.hl_sctx_242729))
            }
        }

        updateMarkers()
        updateRelayEndMarkers()
    }

    /**
     * carMarker is touched only once it has been shown.
     */
    override fun hideRoute() {
        if (carMarkerShown) {
            carMarker.hide()
        }
    }

    /**
     * Nothing is created when option is null. carMarker then stays uninitialized, and showRoute,
     * hideRoute or initPaxRoute would throw on access.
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
                    setAnchorX(it.zoomLevel ?: 0.5F)
                    setAnchorY(it.tiltAngle ?: 0.73F)
                }
            endMarkerItem = HLIconMarkerItem(
                context,
                it.startIcon
                    ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point),
                option?.minZoom ?: 35F
            ).apply {
                setAnchorX(it.startScale ?: 0.5F)
                setAnchorY(it.endScale ?: 0.73F)
            }
            carMarker = HLCarMarkerItem(context, it.endIcon, option?.scaleFactor ?: 1F)
        }
    }

    override fun showRoute() {
        // In MAP_ROTATE mode the camera is never fitted to the route here.
        if (option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
            return
        }
        val builder = LatLngBounds.builder()
        val entity = orderEntity
        val isWaiting = entity?.paxOrderInfo?.orderStatus == "WAITING_PASSENGER"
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
            builder.include(LatLng(point.lat, point.lng))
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

        // A car position with a zero latitude or longitude is treated as unset and left out of the
        // bounds.
        carMarker.getPosition()?.let { carLatLng ->
            if (carLatLng.latitude != 0.0 && carLatLng.longitude != 0.0) {
                builder.include(LatLng(carLatLng.latitude, carLatLng.longitude))
            }
        }

        // filteredPoints is lateinit, so drawRoute must run before showRoute.
        filteredPoints.forEach { point ->
            builder.include(point)
        }

        var leftPadding = 0
        var rightPadding = 0
        var topPadding = 0

        // Extra padding on the side where the car sits relative to the target position
        carMarker.getPosition()?.let { carLatLng ->
            waypointPosition?.let { waypointPos ->
                if (carLatLng.longitude < waypointPos.lng) {
                    // Half of boundsPadding only takes effect when it is larger than the option
                    // width. Example: boundsPadding 800 gives 400, which beats the default 300.
                    // With 200 the result is 100 and the default 300 wins.
                    leftPadding = boundsPadding / 2
                } else {
                    rightPadding = boundsPadding / 2
                }

                if (carLatLng.latitude > waypointPos.lat) {
                    // Extra top room is added when the car is north of the target.
                    topPadding = countdownValue + 30
                }
            }
        }

        val bounds = builder.build()
        val leftPx = maxOf(option?.iconWidth ?: 300, leftPadding)
        val rightPx = maxOf(option?.labelWidth ?: 300, rightPadding)
        val topPx = maxOf(option?.iconHeight ?: 200, topPadding)
        val bottomPx = option?.labelHeight ?: 500

        val cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, leftPx, rightPx, topPx, bottomPx)
        // Zoom is capped at 18 while fitting, so tight bounds do not zoom in too far. Both
        // onCancel and onFinish restore 21. Otherwise the cap would stay.
        map?.setMaxZoomLevel(18F)
        map?.animateCamera(cameraUpdate, 500, object : HLMap.CancelableCallback {
            override fun onCancel() {
                map?.setMaxZoomLevel(21F)
            }

            override fun onFinish() {
                map?.setMaxZoomLevel(21F)
            }
        })
        lastCameraMoveTime = System.currentTimeMillis()
    }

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
        bearingOffset = drivePath?.distance ?: 0F
        lastRelayUpdateTime = drivePath?.duration ?: 0L

        // Rebuilt from the steps on every call, so points from the previous route are dropped.
        routePoints.clear()
        drivePath?.steps?.forEach { step ->
            routePoints.addAll(HLSCTXUtils.toRoutePoints(step.polyline, step.status))
        }

        positionInfos = data.waypoints

        startIndex = calculateStartIndex(driverPosition, data.waypoints, routePoints)

        val targetLatLng = getTargetLatLng()
        // For relay orders the end is pinned to the second-to-last point, so endIndex + 1 is the
        // last point.
        endIndex = if (orderEntity?.isRelayOrder == true) {
            routePoints.size - 2
        } else {
            calculateEndIndex(targetLatLng, data.waypoints, routePoints)
        }

        // markerScale is added to accumulatedDistance once, then cleared, so a later initPaxRoute
        // does not count it again. Example: accumulated 3000, markerScale 1200 and path 800 give a
        // total of 5000.
        if (markerScale > 0F) {
            accumulatedDistance += markerScale
            markerScale = 0F
        }

        // 全程预估里程 = 接力累计里程 + 当前接力段剩余里程（分别读取，不覆盖）
        val currentPathDistance = drivePath?.distance ?: 0F
        val totalDistance = accumulatedDistance + currentPathDistance
        val totalDuration = drivePath?.duration ?: 0L

        HLSCTXLog.log("SCTX_PAX [全程里程] initPaxRoute 回调 updateTotalDistAndDur 累计=${accumulatedDistance}m 当前路径=${currentPathDistance}m 总全程=${totalDistance}m duration=${totalDuration}ms")
        callback?.updateTotalDistAndDur(HLSCTXETAModel().apply {
            distance = totalDistance
            duration = totalDuration
            this.routeId = this@HLSCTXPaxMapNewProcessor.routeId
            fillDriverPosition(this)
        })
        if (routePoints.isNotEmpty()) {
            HLSCTXLog.log("SCTX_PAX notifyFullRoutePoints routeId=${routeId} points=${routePoints.size}")
            // A copy is passed, so the receiver's list is not affected when routePoints is cleared
            // on the next call.
            callback?.notifyFullRoutePoints(routeId, ArrayList(routePoints))
        }

        showWaypointMarkers(data.waypoints)
        addRelayWaypointMarkers(data.waypoints)
        HLSCTXLog.log(
            "SCTX_PAX initPaxRoute startIndex:" + startIndex + " endIndex:" + endIndex
                    + " totalLatLon size: " + routePoints.size + " Total ETA distance:" + etaModel.distance
                    + " duration:" + etaModel.duration
        )
        // Entered only when startIndex <= endIndex and endIndex + 1 is a valid index, so
        // routePoints[startIndex + 1] and routePoints[endIndex + 1] below can be read. A relay
        // order with fewer than two points gets a negative endIndex and takes the else branch.
        if (startIndex < endIndex + 1 && endIndex + 1 < routePoints.size) {
            // The subList includes endIndex. toMutableList copies it, so the edits below change
            // routePoints2 and leave routePoints as it is.
            routePoints2 = routePoints.subList(startIndex, endIndex + 1).toMutableList()

            // Snap the first point onto the driver's projection on the first route segment
            val driverLatLon = HLBaseLatLng(driverPosition?.lat ?: 0.0, driverPosition?.lng ?: 0.0)
            val startPoint = HLBaseLatLng(routePoints[startIndex].lat, routePoints[startIndex].lng)
            val nextPoint = HLBaseLatLng(routePoints[startIndex + 1].lat, routePoints[startIndex + 1].lng)
            val footPoint = HLSCTXAlgorithm.getFootPoint(driverLatLon, startPoint, nextPoint)
            // A NaN projection leaves the first point at routePoints[startIndex]. The replaced
            // point keeps that point's status.
            if (!footPoint.lat.isNaN() && !footPoint.lng.isNaN() && routePoints2.isNotEmpty()) {
                routePoints2[0] = HLRoutePoint(footPoint.lat, footPoint.lng, routePoints[startIndex].status)
            }

            // Append the target's projection on the last segment when the target is near the route
            val targetLatLonModel = HLBaseLatLng(targetLatLng.latitude, targetLatLng.longitude)
            val endStartPoint = HLBaseLatLng(routePoints[endIndex].lat, routePoints[endIndex].lng)
            val endNextPoint = HLBaseLatLng(routePoints[endIndex + 1].lat, routePoints[endIndex + 1].lng)

            if (endIndex < routePoints.size - 1) {
                val distToRoute = HLSCTXAlgorithm.getDistanceToSegment(targetLatLonModel, endStartPoint, endNextPoint)
                // A target 2000 or more from the last segment, in the units getDistanceToSegment
                // returns, gets no appended point, so the route ends at routePoints[endIndex].
                if (distToRoute < 2000f) {
                    val endFootPoint = HLSCTXAlgorithm.getNearestPointOnSegment(targetLatLonModel, endStartPoint, endNextPoint)
                    if (!endFootPoint.lat.isNaN() && !endFootPoint.lng.isNaN()) {
                        routePoints2.add(HLRoutePoint(endFootPoint.lat, endFootPoint.lng, routePoints[endIndex].status))
                    }
                }
            }

            HLSCTXLog.log("SCTX_PAX currentOrderLatLon size: " + routePoints2.size)
            rebuildRouteOverlay()
            moveCarTo(currentIndex)
            updateTrafficLights(data)
            refreshTrafficLightState()
            // Waypoint markers are refreshed only with traffic enabled and more than one update
            // entry. updateOrderInfos must be initialized by then.
            if (option?.trafficEnabled == true && updateOrderInfos.size > 1) {
                refreshWayPointMarkers()
            }
            updateEta()
            carLatLng?.let { moveDriverTo(it) }
        } else {
            // Without a usable route slice, only the car marker is updated.
            updateCarMarker()
        }

        showRoute()
    }

    override fun drawRoute(points: List<LatLng>) {
        // Points that fail isValidLatLng are dropped, so they never reach the bounds in showRoute.
        this.filteredPoints = points.filter { isValidLatLng(it) }
    }

    /**
     * False for a null position and for a NaN or infinite bearing.
     */
    fun isBearingValid(position: HLBasePosition?): Boolean {
        if (position == null) return false
        val bearing = position.bearing
        return !bearing.isNaN() && !bearing.isInfinite()
    }

}
