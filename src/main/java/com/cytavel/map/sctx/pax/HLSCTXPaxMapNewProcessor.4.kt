package com.cytavel.map.sctx.pax

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.overlay.HLDrivePath
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLAddressMarker
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItemV2
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXUtils
import kotlin.jvm.internal.Ref

// This file is part 4 of 12 of the HLSCTXPaxMapNewProcessor class. This part deals with relay end and
// waypoint markers, fading out markers, turning the car bearing along a route segment, updating marker
// states for the order status, filling the driver position, building the route overlay and finding the
// nearest route segment.
// Members used here and declared in other parts of the class:
// computeBearingDelta(segmentBearing: Float?, driverBearing: Float): Float
// onCarMoveAnimationUpdate(start: HLRoutePoint, end: HLRoutePoint, initialMapBearing: Float, bearingDelta: Ref.FloatRef, lastCheckTime: Ref.LongRef, animation: ValueAnimator)
// onMarkerAlphaUpdate(marker: Marker?, marker1: Marker?, animation: ValueAnimator)
// drawPickupRoute(point: LatLng)
// showRealWalkRouteOverlay(loc: LatLng)
// createRouteOption(): HLRouteOption
// normalizeBearing(bearing: Float): Float
// addTempRoute(start: HLRoutePoint, end: HLRoutePoint)
class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {

    lateinit var context: Context

    var option: HLSCTXPaxOption? = null

    var map: HLMap? = null

    var orderEntity: HLSCTXPaxOrderEntity? = null

    var updateOrderInfoList: List<HLPaxUpdateOrderInfo> = ArrayList()

    var currentOrderStatus: String = ""

    var isAnimating = false

    var isDestroyed = false

    var mainRouteOverlay: HLDriveRouteOverlay? = null

    var backupRouteOverlay: HLDriveRouteOverlay? = null

    var iconMarkers: MutableList<HLIconMarkerItem> = mutableListOf()

    lateinit var carMarker: HLCarMarkerItem

    var addressMarker: HLAddressMarker? = null

    var startAddressMarker: HLAddressMarker? = null

    var endAddressMarker: HLAddressMarker? = null

    var pointIconMarker: HLIconMarkerItem? = null

    var driverMarkerItem: HLIconMarkerItemV2? = null

    var endIconMarker: HLIconMarkerItem? = null

    var endMarkerItem: HLIconMarkerItem? = null

    var countdownMarker: HLIconMarkerItemV2? = null

    var animPoints: List<HLRoutePoint> = arrayListOf()
    var currentRouteIndex = 0
    var lastUpdateTime: Long = -1
    var createdTime: Long = -1
    var animationDuration: Long = 0

    var driverPosition: HLBasePosition? = null

    var lastRelayUpdateTime: Long = 0

    /**
     * 更新上一单的终点图标
     */
    fun updateRelayEndMarkers() {
        val orderEntity = orderEntity ?: return

        // 只有接力单且订单状态为接人中时才更新上一单终点
        if (!orderEntity.isRelayOrder || orderEntity.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER") {
            return
        }

        val endPoint = orderEntity.getMainRelayOrderEndPoint() ?: return

        val lat = endPoint.lat
        val lng = endPoint.lng
        // A zero latitude or longitude is taken as a missing point, and nothing is drawn.
        if (lat == 0.0 || lng == 0.0) {
            return
        }

        // 更新终点路线点图标
        pointIconMarker?.remove()
        val icon = option?.trafficLightIcon
            ?: BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point)
        pointIconMarker = HLIconMarkerItem(
            context,
            icon,
            option?.pathWidth ?: -2f
        ).apply {
            setPosition(LatLng(lat, lng))
            setMap(map)
            draw()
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
            setTextColor(option?.pathColor ?: ColorUtils.getColor(R.color.hl_sctx_242729))
            setMap(map)
            draw()

            val alpha = option?.markerAlpha ?: -0.2f
            val rotation = option?.markerRotation ?: 0.5f
            // The anchor is set after draw(), from option values or the fallbacks -0.2 and 0.5.
            setAnchor(alpha, rotation)
        }
    }

    /**
     * 添加接力单的pickup_waypoint绘制
     * @param waypoints pickup的途经点列表
     */
    fun addRelayWaypointMarkers(waypoints: ArrayList<HLPaxPositionInfo>?) {
        val orderEntity = orderEntity ?: return

        // 只有接力单且订单状态为接人中时才绘制pickup waypoint
        if (!orderEntity.isRelayOrder || orderEntity.paxOrderInfo?.orderStatus != "PICKUP_PASSENGER") {
            return
        }

        // At least two points are needed, because the last one is never drawn as a waypoint.
        if (waypoints.isNullOrEmpty() || waypoints.size <= 1) {
            return
        }

        // 绘制除最后一个点以外的所有途经点
        for (index in 0 until waypoints.size - 1) {
            val point = waypoints[index]
            // Missing or unparsable coordinates become 0.0 and are skipped below.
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
                setMap(map)
                draw()
            }

            // The marker is kept in iconMarkers so it can be handled later with the other icon
            // markers.
            iconMarkers.add(waypointMarker)
        }
    }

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

        // The fade runs only if at least one marker is still visible. onAnimationEnd is called
        // once on every path, either at once or when the 300ms fade ends.
        if ((countdownMarkerAlpha != null && !(countdownMarkerAlpha <= 0f)) ||
            (driverMarkerAlpha != null && !(driverMarkerAlpha <= 0f))
        ) {
            val fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 300 // 给300ms的消失动画
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    onMarkerAlphaUpdate(countdownMarkerView, driverMarkerView, animation)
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
            countdownMarker?.destroy()
            countdownMarker = null
            onAnimationEnd?.invoke()
        }
    }

    fun animateBearingToSegment(start: HLRoutePoint, end: HLRoutePoint) {

        // 计算起点到终点的方向角
        val result = HLSCTXUtils.calculateDistanceAndBearing(
            start.lat,
            start.lng,
            end.lat,
            end.lng
        )
        // A zero distance gives no usable bearing, so the car is neither turned nor moved.
        if (result.first == 0f) {
            return // 距离太小，不处理
        }

        // 车头方向角度
        val bearing = result.second
        if (option?.followMode != HLSCTXMapFollowMode.MAP_ROTATE) {
            // The marker angle runs opposite to the bearing. Example: bearing 90 sets 270.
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

            // The Ref holders are shared with the update listener, so per-frame state lasts across
            // animation frames.
            val bearingDelta = Ref.FloatRef()
            // Signed shortest turn in (-180, 180]. Example: bearing 10 and map 350 give
            // (10-350+360)%360 = 20; bearing 350 and map 10 give 340, which becomes -20, a left
            // turn instead of 340° right.
            bearingDelta.element = (bearing - initialMapBearing + 360) % 360
            if (bearingDelta.element > 180) {
                bearingDelta.element -= 360
            }

            // 记录上次检测时间
            val lastCheckTime = Ref.LongRef()
            addUpdateListener { animation ->
                onCarMoveAnimationUpdate(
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
                    mainRouteOverlay?.trimRoute()
                }
            })
            this.start()
        }
    }

    fun updateMarkersForOrderStatus(
        start: HLLatLonPoint,
        end: HLLatLonPoint,
        orderStatus: String
    ) {
        // The same marker instances are removed and drawn again at new positions. endIconMarker
        // goes at start and endMarkerItem at end.
        endIconMarker?.remove()
        endMarkerItem?.remove()

        // 更新起点和终点的扩散图标
        endIconMarker?.apply {
            setPosition(LatLng(start.lat, start.lng))
            setMap(map)
            draw()
        }
        endMarkerItem?.apply {
            setPosition(LatLng(end.lat, end.lng))
            setMap(map)
            draw()
        }
        // Other statuses keep whatever alphas the markers already had.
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

    fun fillDriverPosition(model: HLSCTXETAModel) {
        // The animated car position is preferred. It counts as valid unless both coordinates are
        // zero.
        carMarker.getPosition()?.let { driverPos ->
            if (driverPos.latitude != 0.0 || driverPos.longitude != 0.0) {
                model.driverLat = driverPos.latitude
                model.driverLng = driverPos.longitude
                // Both sources stamp lastUpdateTime, not the time of the position itself.
                model.driverPosUpdateTime = lastUpdateTime
                return
            }
        }

        // The fallback is the last received driver position. If neither is valid, the model is
        // left unchanged.
        driverPosition?.takeIf { it.lat != 0.0 || it.lng != 0.0 }?.let { position ->
            model.driverLat = position.lat
            model.driverLng = position.lng
            model.driverPosUpdateTime = lastUpdateTime
        }
    }

    fun createRouteOverlay() {
        // Only points after currentRouteIndex are kept, copied into a new list. Example: 10 points
        // at index 3 give points 4..9. currentRouteIndex + 1 must not exceed animPoints.size.
        val remainingPoints =
            animPoints.subList(currentRouteIndex + 1, animPoints.size).toMutableList()

        val drivePath = HLDrivePath().apply {
            setPoints(remainingPoints)
        }

        backupRouteOverlay = HLDriveRouteOverlay(map, drivePath).apply {
            // This builds the backup overlay, drawn as road blocks. mainRouteOverlay is not
            // touched.
            setDrawAsRoadBlock(true)
            setRouteOption(createRouteOption())
        }
    }

    fun findNearestRouteSegmentIndexOptimized(
        driverLat: Double,
        driverLng: Double,
        routePoints: List<HLRoutePoint>,
        searchLowerLimit: Int = 0,
        searchUpperLimit: Int = 0,
        driverBearing: Float? = null
    ): Int {
        // Fewer than two points form no segment, so index 0 is returned.
        if (routePoints.isEmpty() || routePoints.size < 2) {
            return 0
        }

        // 限制搜索范围在有效索引内
        val lowerLimit = searchLowerLimit.coerceAtLeast(0).coerceAtMost(routePoints.size - 2)
        val upperLimit = searchUpperLimit.coerceAtLeast(0).coerceAtMost(routePoints.size - 2)

        val safeLowerLimit = Math.min(lowerLimit, upperLimit)
        // The upper bound is exclusive and capped at size-1, so routePoints[i + 1] always exists.
        // Example: 5 points, limits 3 and 1 give the range 1 until 4, which checks segments 1, 2
        // and 3.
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
            val distance = HLSCTXAlgorithm.pointToSegmentDistance(
                HLBaseLatLng(driverLat, driverLng),
                HLBaseLatLng(routePoints[i].lat, routePoints[i].lng),
                HLBaseLatLng(routePoints[i + 1].lat, routePoints[i + 1].lng)
            )

            if (distance <= 0) {
                continue
            }

            // 计算路段的方向角
            val segmentBearing = if (routePoints[i].lat == routePoints[i + 1].lat &&
                routePoints[i].lng == routePoints[i + 1].lng
            ) {
                null // 两点重合时无法计算方向角
            } else {
                HLSCTXUtils.calculateDistanceAndBearing(
                    routePoints[i].lat,
                    routePoints[i].lng,
                    routePoints[i + 1].lat,
                    routePoints[i + 1].lng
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

        // When no segment qualifies, the search falls back to the start of the clamped range.
        if (candidates.isEmpty()) {
            return safeLowerLimit
        }

        if (driverBearing != null) {
            val normalizedDriverBearing = normalizeBearing(driverBearing)

            // 继续比较 方向角、距离
            return candidates.minWithOrNull(
                compareBy<MatchCandidate> {
                    computeBearingDelta(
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

    fun moveDriverTo(loc: LatLng) {
        // With following on, the real walk route is shown. Otherwise the pickup route is drawn to
        // loc.
        if (option?.followEnabled == true) {
            showRealWalkRouteOverlay(loc)
        } else {
            drawPickupRoute(loc)
        }
    }

}
