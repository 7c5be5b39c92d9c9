package com.cytavel.map.sctx.pax

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.cytavel.map.maps.CameraUpdateFactory
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptor
import com.cytavel.map.maps.model.CameraPosition
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLPaxPositionDataModel
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLTipBubbleMarker
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils

/**
 * Passenger-side map processor that keeps route points, the car marker, traffic-light markers and
 * the ETA in step with driver position updates.
 */
class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {

    @JvmField var map: HLMap? = null
    @JvmField var option: HLSCTXPaxOption? = null
    @JvmField var routePoints: List<HLRoutePoint> = ArrayList()

    @JvmField var routePoints2: MutableList<HLRoutePoint> = ArrayList()
    @JvmField var animPoints: MutableList<HLRoutePoint> = ArrayList()
    @JvmField var etaModel: HLSCTXETAModel = HLSCTXETAModel()

    @JvmField var routeId: String = ""

    @JvmField var driverPosition: HLBasePosition? = null
    @JvmField var driverPosTimedOut: Boolean = false
    @JvmField var endIndex: Int = 0
    @JvmField var countdownValue: Int = 0
    // 重算前路线总距离
    @JvmField var bearingOffset: Float = 0f
    // 重算前已行驶的距离
    @JvmField var markerScale: Float = 0f
    @JvmField var refreshPending: Boolean = false

    @JvmField var active: Boolean = false
    @JvmField var driverPosReported: Boolean = false

    @JvmField var maxDistance: Int = 0
    @JvmField var tipBubbleMarker: HLTipBubbleMarker? = null
    @JvmField var lastUpdateTime: Long = 0
    @JvmField var boundsPadding: Int = 0

    @JvmField var trafficLights: ArrayList<HLTrafficLightModel>? = null
    @JvmField var currentIndex: Int = 0
    @JvmField var countdownEnabled = false

    @JvmField var callback: HLSCTXPaxCallback? = null
    @JvmField var orderEntity: HLSCTXPaxOrderEntity? = null

    @JvmField var mainRouteOverlay: HLDriveRouteOverlay? = null
    @JvmField var backupRouteOverlay: HLDriveRouteOverlay? = null
    @JvmField var walkRouteOverlay: HLDriveRouteOverlay? = null
    @JvmField var guideRouteOverlay: HLDriveRouteOverlay? = null

    @JvmField var carBitmap: Bitmap? = null
    @JvmField var carBitmap2: Bitmap? = null
    @JvmField var endBitmap: Bitmap? = null
    @JvmField var dropoffBitmap: Bitmap? = null
    @JvmField var carIcon2: Bitmap? = null
    @JvmField var timer: HLSCTXTimer? = null

    @JvmField var carMarkerItem: HLCarMarkerItem = HLCarMarkerItem()

    // 判断点是否位于上车点（接驾中）或终点之前
    fun hasPassedPoint(point: HLRoutePoint): Boolean {
        val target = if (orderEntity?.paxOrderInfo?.orderStatus == "PICKUP_PASSENGER") {
            LatLng(
                orderEntity?.paxOrderInfo?.startPos?.lat ?: 0.0,
                orderEntity?.paxOrderInfo?.startPos?.lng ?: 0.0
            )
        } else {
            LatLng(
                orderEntity?.paxOrderInfo?.endPos?.lat ?: 0.0,
                orderEntity?.paxOrderInfo?.endPos?.lng ?: 0.0
            )
        }
        val targetIndex = findNearestSegment(target, routePoints)
        val pointIndex = findNearestSegment(LatLng(point.latitude, point.longitude), routePoints)
        val segmentStart = routePoints[pointIndex]
        // Needs at least two route points, and the nearest segment must not start at the last
        // point, or this index is out of range.
        val segmentEnd = routePoints[pointIndex + 1]
        val pointMapping = HLSCTXAlgorithm.projectToSegment(
            HLBaseLatLng(point.latitude, point.longitude),
            HLBaseLatLng(segmentStart.latitude, segmentStart.longitude),
            HLBaseLatLng(segmentEnd.latitude, segmentEnd.longitude)
        )
        // A point on an earlier segment than the target is always before it. On the same segment,
        // the projected distances from the segment start decide.
        if (pointIndex < targetIndex) {
            return true
        }
        if (pointIndex == targetIndex) {
            val targetMapping = HLSCTXAlgorithm.projectToSegment(
                HLBaseLatLng(target.latitude, target.longitude),
                HLBaseLatLng(segmentStart.latitude, segmentStart.longitude),
                HLBaseLatLng(segmentEnd.latitude, segmentEnd.longitude)
            )
            val targetDistance = HLSCTXUtils.calculateDistance(
                targetMapping.lat, targetMapping.lng, segmentStart.latitude, segmentStart.longitude
            )
            val pointDistance = HLSCTXUtils.calculateDistance(
                pointMapping.lat, pointMapping.lng, segmentStart.latitude, segmentStart.longitude
            )
            // A NaN projection never counts as before the target.
            if (!pointMapping.lat.isNaN() && !pointMapping.lng.isNaN() && targetDistance > pointDistance) {
                return true
            }
        }
        return false
    }

    override fun setCarIcon(car: BitmapDescriptor) {
        carMarkerItem.setIcon(car)
        option?.endIcon = car
    }

    fun rotateMapCamera(bearing: Float, carPos: LatLng?, duration: Long) {
        if (option?.followMode != HLSCTXMapFollowMode.MAP_ROTATE) return
        // Without a car position, the current camera target is used. If there is neither, nothing
        // moves.
        val target = carPos ?: run {
            val camPos = map?.getCameraPosition()
            camPos?.target ?: return
        }
        val currentZoom = map?.getCameraPosition()?.zoom ?: 15.0f
        // Zoom is never below 17, so a camera at 12 jumps to 17 and one at 18 stays at 18. Tilt is
        // fixed at 60.
        val zoom = maxOf(currentZoom, 17.0f)
        val cameraPos = CameraPosition(target, zoom, 60.0f, bearing)
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPos)
        map?.animateCamera(cameraUpdate, duration, null)
    }

    fun updateTrafficLights(data: HLPaxPositionDataModel) {
        val nowTrafficLights = data.nowTrafficLights
        StringBuilder().append("currentNowTrafficLights: ").append(nowTrafficLights)
        // Lights from nowTrafficLights take precedence over the route path's light points.
        if (!nowTrafficLights.isNullOrEmpty()) {
            StringBuilder().append("新trafficLightList: ").append(nowTrafficLights)
            trafficLights = buildRobotaxiLightList(nowTrafficLights)
            return
        }
        StringBuilder().append("旧trafficLightList: ").append(trafficLights)
        data.driveRoutePath?.trafficLightPoints?.let {
            trafficLights = getTrafficLightList(it)
        } ?: run {
            // trafficLights is an empty list here rather than null, so later loops run with
            // nothing to show.
            trafficLights = ArrayList()
        }
    }

    override fun getLastUpdateTime(): Long = lastUpdateTime

    @SuppressLint("LongLogTag")
    fun refreshTrafficLights() {
        // Outside PICKUP_PASSENGER the countdown timer is stopped and the light list is emptied on
        // every call.
        if (orderEntity?.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER") {
            timer?.stop()
            timer = null
            refreshOverlay()
            trafficLights?.clear()
            return
        }
        try {
            val carPos = carMarkerItem.getPosition()
            if (carPos != null) {
                val carPointIndex = findNearestSegmentIndex(LatLng(carPos.latitude, carPos.longitude), routePoints)
                val segmentStart = routePoints[carPointIndex]
                // An out-of-range segment end is caught by the surrounding try and only printed.
                val segmentEnd = routePoints[carPointIndex + 1]
                val mappingPoint = HLSCTXAlgorithm.projectToSegment(
                    HLBaseLatLng(carPos.latitude, carPos.longitude),
                    HLBaseLatLng(segmentStart.latitude, segmentStart.longitude),
                    HLBaseLatLng(segmentEnd.latitude, segmentEnd.longitude)
                )
                val carMappingToEnd = HLSCTXUtils.calculateDistance(
                    mappingPoint.lat, mappingPoint.lng, segmentEnd.latitude, segmentEnd.longitude
                )
                val carTotalDistanceToEnd = getRemainingDistance(carPointIndex, mappingPoint, endIndex)
                val hasRobotaxi = trafficLights?.any { it.isRobotaxi } ?: false
                StringBuilder().append("hasRobotaxi: ").append(hasRobotaxi)
                // With any robotaxi light, every robotaxi light gets its own countdown update.
                // Otherwise the timer is dropped and markers follow the upcoming lights.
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
                    refreshOverlay()
                    val upcomingLights = getUpcomingTrafficLights(carPointIndex, carMappingToEnd)
                    // needShow is reset for all lights first, so only lights returned as upcoming
                    // stay shown.
                    trafficLights?.forEach { it.needShow = false }
                    upcomingLights.forEach { it.needShow = true }
                    trafficLights?.forEach { light ->
                        if (light.needShow && !light.isShow) {
                            if (active) {
                                // A marker is added only while active, but the exposure event is
                                // reported either way.
                                addTrafficLightMarker(light)
                            }
                            HLSCTXUbtUtil.ubtPaxLightExpose(orderEntity, light)
                            // Skips the hide step for this light and moves on to the next one.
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

    override fun initData(order: HLSCTXPaxOrderEntity) {
        orderEntity = order
    }

    fun updateEta() {
        // A zero previous distance has no ratio to scale the duration from.
        if (etaModel.distance == 0.0f) return
        // With fewer than two anim points after currentIndex, a fresh model carrying only the
        // driver position is sent, and etaModel stays as it was.
        if (currentIndex + 1 > animPoints.size - 2) {
            if (etaModel.distance != 0.0f && etaModel.duration != 0L) {
                callback?.let {
                    val model = HLSCTXETAModel()
                    fillDriverPosition(model)
                    it.onEtaUpdate(model)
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
            // Adds the leg from the driver to the next anim point to the distance along the
            // remaining anim points.
            distance += HLSCTXUtils.calculateDistance(position.lat, position.lng, next.latitude, next.longitude)
        }
        // 按剩余距离比例换算剩余时间
        val duration = distance / etaModel.distance * etaModel.duration
        etaModel.distance = distance
        etaModel.duration = duration.toLong()
        HLSCTXLog.log("SCTX_PAX ETA distance:${etaModel.distance} duration:${etaModel.duration}")
        fillDriverPosition(etaModel)
        etaModel.routeId = routeId
        callback?.onEtaUpdate(etaModel)
        // The driver position is reported only while driverPosReported is false.
        if (!driverPosReported) {
            reportDriverPos("1")
        }
    }

    fun clearGuideRoute() {
        guideRouteOverlay?.remove()
        guideRouteOverlay = null
        tipBubbleMarker?.hide()
    }

    override fun bindMap(map: HLMap) {
        this.map = map
        addMapListeners()
    }

    fun calculateEndIndex(
        endPoint: LatLng,
        waypoints: ArrayList<HLPaxPositionInfo>,
        routePoints: List<HLRoutePoint>
    ): Int {
        // The waypoints give the index that, with the last point index, bounds the end-point
        // search.
        val searchLimit = findMaxSegmentIndex(waypoints, routePoints)
        return searchEndIndex(endPoint.latitude, endPoint.longitude, routePoints, searchLimit, routePoints.size - 1)
    }

    fun saveTraveledBeforeReroute() {
        val totalRouteDist = bearingOffset
        // With no recorded route total, markerScale keeps its old value.
        if (totalRouteDist <= 0f) return
        // With a total of 5000 and 3200 remaining, 1800 has been travelled. A remaining value
        // above the total gives 0, not a negative distance.
        markerScale = (totalRouteDist - etaModel.distance).coerceAtLeast(0f)
        HLSCTXLog.log(
            "SCTX_PAX saveTraveledBeforeReroute totalRouteDist=$bearingOffset remainingDist=${etaModel.distance}" +
                " traveledDist=$markerScale"
        )
    }

    override fun setOption(option: HLSCTXPaxOption) {
        val previousMode = this.option?.followMode
        this.option = option
        // A follow mode already in use overrides the one in the new option, and the passed option
        // object is changed to match.
        if (previousMode != null && previousMode != option.followMode) {
            this.option?.followMode = previousMode
        }
        // maxDistance takes the option's timeoutMillis, or 10000 when that is missing.
        maxDistance = this.option?.timeoutMillis ?: 10000
        // Markers are built after the option is stored, since they read from it.
        initMarkers()
        this.option?.infoWindowAdapter?.let { map?.setInfoWindowAdapter(it) }
    }

    fun calculateStartIndex(
        driverPosition: HLBasePosition?,
        waypoints: ArrayList<HLPaxPositionInfo>,
        routePoints: List<HLRoutePoint>
    ): Int {
        val carIndexUpLimit = findClosestWaypointIndex(waypoints, routePoints)
        // With no driver position, the search starts from 0.0, 0.0.
        val driverLat = driverPosition?.lat ?: 0.0
        val driverLng = driverPosition?.lng ?: 0.0
        // The bearing is passed to the search only when it is valid. Otherwise the match uses
        // position alone.
        val driverBearing = if (isBearingValid(driverPosition)) {
            normalizeBearing(driverPosition!!.bearing)
        } else {
            null
        }
        val startIndex = searchNearestIndex(driverLat, driverLng, routePoints, carIndexUpLimit, driverBearing)
        // True when the match stopped at the waypoint limit rather than at the end of the route.
        // It is only logged.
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

    override fun updateStartPosition(start: HLSCTXPosition?) {
        orderEntity?.paxOrderInfo?.startPos = start
    }
}
