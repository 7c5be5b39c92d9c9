package com.cytavel.map.sctx.pax

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.Marker
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItemV2
import com.cytavel.map.sctx.ubt.HLSCTXUbtUtil
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils
import java.util.Locale
import kotlin.math.abs

class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {

    private val context: Context

    private val isActive: Boolean

    //地图
    private var map: HLMap? = null
    //司机更新信息
    private val updateOrderInfos: MutableList<HLPaxUpdateOrderInfo> = ArrayList()
    //途经点图标覆盖物列表
    private val iconMarkers: MutableList<HLIconMarkerItem> = ArrayList()
    //行驶point列表
    private val routePoints: MutableList<HLRoutePoint> = ArrayList()
    //上一段的point列表
    private val preRoutePoints: MutableList<HLRoutePoint> = ArrayList()

    private var orderEntity: HLSCTXPaxOrderEntity? = null
    /**
     * Distance is -1 until an ETA replaces this model, so reportEta sends -1 before then.
     */
    private var etaModel: HLSCTXETAModel = HLSCTXETAModel().apply { distance = -1 }
    private var routeId: String = ""
    private var option: HLSCTXPaxOption? = null
    private var endIndex: Int = 0
    private var callback: HLSCTXPaxCallback? = null

    private var followCamera: Boolean = true

    private var driverPosition: HLBasePosition? = null//上次司机的位置
    private var lastPositionTime: Long = 0
    private var lastUpdateTime: Long = 0L

    private var elapsedStartTime: Long = 0

    // 红绿灯倒计时相关
    private var trafficLights: ArrayList<HLTrafficLightModel>? = null
    private var timer: HLSCTXTimer? = null
    private var mCountdownMovingItem: HLIconMarkerItemV2? = null
    // 返回的前方红绿灯最大数量
    private var animationState: Int = 0

    constructor(
        context: Context, option: HLSCTXPaxOption?, userId: String,
        mmkvProvider: IPaxMmkvProvider?,
        callback: HLSCTXPaxCallback
    ) {
        this.context = context

        this.option = option
        this.callback = callback
        // Activity is read once here and not refreshed afterward.
        this.isActive = callback.isActive()
    }


    fun searchNearestIndex(
        driverLat: Double,
        driverLng: Double,
        routePoints: List<HLRoutePoint>,
        searchLimit: Int,
        driverBearing: Float?
    ): Int {
        // The search always starts from the first route point.
        return findNearestRouteSegmentIndex(
            driverLat,
            driverLng,
            routePoints,
            0,
            searchLimit,
            driverBearing
        )
    }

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
            
            // Coordinates that are missing or do not parse become 0.0.
            val startLat = order.start?.lat?.toDoubleOrNull() ?: 0.0
            val startLng = order.start?.lng?.toDoubleOrNull() ?: 0.0
            val endLat = order.end?.lat?.toDoubleOrNull() ?: 0.0
            val endLng = order.end?.lng?.toDoubleOrNull() ?: 0.0
            
            // A start marker is shown only while that order is still waiting for or picking up its
            // passenger.
            if ((order.status == "PICKUP_PASSENGER" || order.status == "WAITING_PASSENGER") && hasPassedPoint(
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
                    addToMap(map)
                }
                iconMarkers.add(markerItemStart)
            }

            if (hasPassedPoint(HLRoutePoint(endLat, endLng))) {
                val markerItemEnd = HLIconMarkerItem(
                    context,
                    option?.taxiIcon
                        ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point),
                    option?.rotationOffset ?: -2f
                ).apply {
                    setPosition(LatLng(endLat, endLng))
                    addToMap(map)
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
        // Without a marker no countdown runs. The old timer is stopped so only one countdown is
        // active at a time.
        mCountdownMovingItem?.marker?.let { markerMovingItem ->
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


    fun getUpcomingTrafficLights(
        carPointIndex: Int,
        carMappingToEnd: Float
    ): List<HLTrafficLightModel> {
        val upcomingLights: List<HLTrafficLightModel> = ArrayList<HLTrafficLightModel>()
        try {
            trafficLights?.let {
                // A light is ahead if it lies on a later segment, or on the car's segment but
                // closer to that segment's end than the car is.
                it.iterator().asSequence().forEach { trafficLight ->
                    if (trafficLight.pointIndex > carPointIndex ||
                        trafficLight.pointIndex == carPointIndex && trafficLight.mappingPointToEndDis < carMappingToEnd
                    ) {
                        (upcomingLights as ArrayList).add(trafficLight)
                        // The scan stops once the list reaches animationState. That field starts
                        // at 0, and a size after an add is at least 1, so a limit of 0 or less
                        // never matches and every upcoming light is returned.
                        if (upcomingLights.size == animationState) {
                            return@let
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are swallowed, so callers get whatever lights were collected before the
            // failure.
            e.printStackTrace()
        }

        return upcomingLights
    }

    fun switchToNextLightStatus(
        trafficLight: HLTrafficLightModel,
        countdownMarker: Marker?,
        currentTime: Long
    ) {
        countdownMarker ?: return
        // Without a next status or next end time the marker keeps its current state and no new
        // countdown starts.
        val paxNextStatus = trafficLight.robotaxiNextStatus ?: return
        val paxNextEndTimestamp = trafficLight.robotaxiNextEndTime ?: return
        val animator = ValueAnimator.ofFloat(1F, 0F)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation: ValueAnimator ->
            onMarkerFadeIn(
                countdownMarker,
                animation
            )
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // The alpha goes from 1 to 0 over 300 ms, then is reset to 1 here. Starting a new
            // countdown chains light states until next-state data runs out.
            override fun onAnimationEnd(animation: Animator) {
                // 淡出结束后切换为下一个灯态并重新开始倒计时
                trafficLight.robotaxiStatus = paxNextStatus
                trafficLight.robotaxiEndTime = paxNextEndTimestamp
                countdownMarker.alpha = 1f
                startTrafficLightCountdown(trafficLight)
            }
        })
        animator.start()
    }



    fun calcBearingDiff(segmentBearing: Float?, driverBearing: Float): Float {
        return segmentBearing?.let {
            // Gives the smallest angle between the two bearings, 0 to 180. Adding 540 keeps the
            // operand positive before %, e.g. segment 10, driver 350: (10 - 350 + 540) % 360 - 180
            // = 20. A missing segment bearing counts as the widest possible difference, 180.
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
        // Int.MAX_VALUE means no match. It is returned when there are no waypoints, when there is
        // no segment, or when every waypoint lacks coordinates.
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

    fun getSearchLimits(): Pair<Int, Int>? {
        return option?.searchLimits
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
        // Needs at least one segment, i.e. two points.
        require(pointList.size >= 2) { "路径至少需要2个点组成线段" }

        // 候选线段集合：存储 (起点索引, 终点索引)
        val candidateSegments = mutableListOf<Pair<Int, Int>>()
        var minDistance = Float.MAX_VALUE

        // 第一阶段：筛选最短距离的候选线段
        for (i in 0 until pointList.size - 1) {
            val distance = HLSCTXAlgorithm.distanceToSegment(
                HLBaseLatLng(point.latitude, point.longitude),
                HLBaseLatLng(pointList[i].lat, pointList[i].lng),
                HLBaseLatLng(pointList[i + 1].lat, pointList[i + 1].lng)
            )
            // 更新最小距离和候选线段
            when {
                distance < minDistance -> {
                    minDistance = distance
                    candidateSegments.clear()
                    candidateSegments.add(i to (i + 1))
                }

                // Only exactly equal distances count as ties.
                distance == minDistance -> {
                    candidateSegments.add(i to (i + 1))
                }
            }
        }

        // 第二阶段：处理无候选线段的异常情况
        check(candidateSegments.isNotEmpty()) { "未找到有效候选线段" }

        // 第三阶段：筛选点的投影在线段上的有效候选线段
        val validSegments = mutableListOf<Pair<Int, Int>>()
        candidateSegments.forEach { (start, end) ->
            if (HLSCTXAlgorithm.isProjectionOnSegment(
                    HLBaseLatLng(point.latitude, point.longitude),
                    HLBaseLatLng(pointList[start].lat, pointList[start].lng),
                    HLBaseLatLng(pointList[end].lat, pointList[end].lng)
                )
            ) {
                validSegments.add(start to end)
            }
        }

        // 第四阶段：返回最优起点索引（优先有效线段，无则用候选线段）
        return validSegments.minByOrNull { it.first }?.first // 取起点索引最小的有效线段
            ?: candidateSegments.first().first // 无有效线段时取第一个候选线段
    }

    fun reportLoadDone() {
        // Reports only when followCamera was off. Setting it back to true makes repeat calls do
        // nothing.
        if (!followCamera) {
            followCamera = true
            lastPositionTime = System.currentTimeMillis()
            HLSCTXUbtUtil.ubtPaxLoadDone(
                orderEntity, getElapsedTime().toString(),
                (SystemClock.elapsedRealtime() - elapsedStartTime).toString(), "2"
            )
        }
    }

    fun calcDistanceToSegment(): Float {
        val targetLatlng = getTargetLatLng()
        // endIndex + 1 must be a valid index into routePoints, or this throws. The result is the
        // distance from the segment start to the target's projection onto the segment.
        val segStartIndex = routePoints[endIndex]
        val segEndIndex = routePoints[endIndex + 1]
        val result = HLSCTXAlgorithm.projectToSegment(
            HLBaseLatLng(targetLatlng.latitude, targetLatlng.longitude),
            HLBaseLatLng(segStartIndex.lat, segStartIndex.lng),
            HLBaseLatLng(segEndIndex.lat, segEndIndex.lng)
        )
        return HLSCTXUtils.calculateDistance(result.lat, result.lng, segStartIndex.lat, segStartIndex.lng)
    }


    fun reportEta() {
        HLSCTXUbtUtil.ubtPaxEta(
            etaModel.duration.toString(),
            etaModel.distance.toString(),
            driverPosition?.let {
                // Locale.ENGLISH keeps the decimal separator a dot. Longitude comes first, then
                // latitude, each with six decimals. The string is empty when there is no driver
                // position yet.
                String.format(
                    Locale.ENGLISH, "%.6f,%.6f", it.lng, it.lat
                )
            } ?: "",
            lastUpdateTime.toString(), orderEntity, "2",
            routeId
        )
    }

    fun getTargetLatLng(): LatLng {
        // While picking up, the target is the pickup point. In any other status it is the
        // destination. Missing positions become (0.0, 0.0).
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

}
