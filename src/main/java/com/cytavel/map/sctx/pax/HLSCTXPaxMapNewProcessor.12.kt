package com.cytavel.map.sctx.pax

import android.content.Context
import com.amap.api.services.route.WalkPath
import com.blankj.utilcode.util.Utils
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItemV2
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXTimer
import com.cytavel.map.sctx.utils.HLSCTXUtils
import kotlin.math.min

/**
 * Moves the car marker along the route. Full-route indices are translated into local indices into
 * routePoints2 by subtracting startIndex.
 */
class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {

    var mapScale: Float = 0f

    lateinit var context: Context
    lateinit var routeId: String
    lateinit var routePoints: List<HLRoutePoint>
    var option: HLSCTXPaxOption? = null
    var map: HLMap? = null
    var orderEntity: HLSCTXPaxOrderEntity? = null
    var autoZoom = false
    var active: Boolean = false
    var driverPosition: HLBasePosition? = null
    var positionInfos: ArrayList<HLPaxPositionInfo>? = null
    var animating = false
    var timer: HLSCTXTimer? = null
    var cameraLocked = false
    var carMarkerShown = false
    var routeOverlay: HLDriveRouteOverlay? = null
    var endIconMarker: HLIconMarkerItem? = null
    var primaryIconMarker: HLIconMarkerItemV2? = null
    var secondaryIconMarker: HLIconMarkerItemV2? = null
    lateinit var etaModel: HLSCTXETAModel
    lateinit var carMarker: HLCarMarkerItem

    /**
     * Offset of routePoints2[0] within the full route. It only decreases here, when the car binds
     * behind it.
     */
    var startIndex = 0

    var endIndex = -1

    /**
     * Local index of the segment the car is on. createAnimPoints reads the old value first and
     * only then overwrites it.
     */
    var currentIndex = 0

    var currentIndexCount = 0

    /**
     * 车辆在路线上的当前映射位置
     */
    var currentLatLon: HLLatLonPoint? = null

    /**
     * 实际路线对应的点
     */
    var routePoints2: MutableList<HLRoutePoint> = mutableListOf()

    var animPoints: MutableList<HLRoutePoint> = mutableListOf()

    fun createAnimPoints(
        total: List<HLRoutePoint>,
        fullRoute: List<HLRoutePoint>
    ) {
        // A one-point route has no segment to project onto, so the car is pinned to that point and
        // no animation path is built.
        if (routePoints2.size == 1) {
            currentIndex = 0
            currentLatLon = HLLatLonPoint(routePoints2[0].lat, routePoints2[0].lng)
            return
        }
        if (fullRoute.size < 2) {
            return
        }
        // Returns before animPoints is cleared, so the previous animation path stays in place.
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

        val carIndexUpLimit = findClosestWaypointIndex(positionInfos, fullRoute)
        // The upper bound is capped at size - 2 so that fullRoute[index + 1] always exists for the
        // segment.
        val searchEndIndex = min(carIndexUpLimit, (fullRoute.size - 2).coerceAtLeast(0))
        val newIdxTotal = findNearestSegmentIndex(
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
            val s1 = HLBaseLatLng(fullRoute[currentBindIndex].lat, fullRoute[currentBindIndex].lng)
            val s2 = HLBaseLatLng(fullRoute[currentBindIndex + 1].lat, fullRoute[currentBindIndex + 1].lng)
            val dAdd1 = HLSCTXAlgorithm.distanceToSegment(car, s1, s2)
            val s1New = HLBaseLatLng(fullRoute[newIdxTotal].lat, fullRoute[newIdxTotal].lng)
            val s3 = HLBaseLatLng(fullRoute[newIdxTotal + 1].lat, fullRoute[newIdxTotal + 1].lng)
            val dAdd1New = HLSCTXAlgorithm.distanceToSegment(car, s1New, s3)
            // For example, if the current segment is 30 away and the new one is 25, then 25 > 22
            // and the binding is kept. If the new one is 20, the binding switches.
            val isUp = dAdd1New > dAdd1 - 8
            if (isUp) currentBindIndex else newIdxTotal
        } else {
            newIdxTotal
        }
        val segmentStart = fullRoute[bindIndex]
        val segmentEnd = fullRoute[bindIndex + 1]
        val startLat = HLBaseLatLng(segmentStart.lat, segmentStart.lng)
        val endLat = HLBaseLatLng(segmentEnd.lat, segmentEnd.lng)
        val projectedPoint = HLSCTXAlgorithm.projectToSegment(car, startLat, endLat)
        var projectedLatLon = projectedPoint
        val driverLat = driverPosition?.lat ?: 0.0
        val driverLng = driverPosition?.lng ?: 0.0
        // 偏离路线200~800米时用司机位置作为绑定点
        var isFarOffRoute2 = false
        if (!projectedLatLon.lat.isNaN() && !projectedLatLon.lng.isNaN()) {
            val offRouteDistance =
                HLSCTXUtils.calculateDistance(driverLat, driverLng, projectedLatLon.lat, projectedLatLon.lng)
            // Beyond 800 the projection stays the binding point and only a log entry is written.
            if (offRouteDistance > 800f) {
                HLSCTXLog.log("SCTX_PAX routeId=$routeId offRoute too far dist=$offRouteDistance keep projection")
            } else if (offRouteDistance > 200f) {
                projectedLatLon = HLLatLonPoint(driverLat, driverLng)
                HLSCTXLog.log("SCTX_PAX routeId=$routeId offRoute use driverPos as binding dist=$offRouteDistance")
                isFarOffRoute2 = true
            }
        }

        var routePoints3: List<HLRoutePoint> = total
        // Expands the displayed route backwards when the car binds before startIndex. The second
        // condition keeps the subList end within fullRoute.
        if (bindIndex < startIndex && endIndex + 1 <= fullRoute.size) {
            startIndex = bindIndex
            routePoints2 = fullRoute.subList(bindIndex, endIndex + 1).toMutableList()
            if (routePoints2.size > 0 && !projectedLatLon.lat.isNaN() && !projectedLatLon.lng.isNaN()) {
                // Replaces the first point with the binding point so the drawn route begins at the
                // car.
                routePoints2[0] = HLRoutePoint(
                    projectedLatLon.lat,
                    projectedLatLon.lng,
                    fullRoute[bindIndex].type
                )
            }
            // Adds the point after endIndex, so routePoints2 covers startIndex..endIndex + 1.
            if (endIndex + 1 < fullRoute.size) {
                routePoints2.add(
                    HLRoutePoint(
                        fullRoute[endIndex + 1].lat,
                        fullRoute[endIndex + 1].lng,
                        fullRoute[endIndex + 1].type
                    )
                )
            }
            rebuildRouteOverlay()

            routePoints3 = routePoints2.toMutableList()
            HLSCTXLog.log("SCTX_PAX routeId=$routeId expandDisplayRoute startIndex=$startIndex endIndex=$endIndex currentOrderLatLon.size=${routePoints2.size}")
        }
        // Converts to a local index and clamps it so routePoints3[droneIndex + 1] exists. For
        // example, bindIndex 12 with startIndex 10 gives 2.
        val droneIndex = (bindIndex - startIndex).coerceIn(0, (routePoints3.size - 2).coerceAtLeast(0))

        // True when the search was stopped by the waypoint cap rather than by the route end. It is
        // only logged.
        val bindByWaypointLimit = fullRoute.size > 1 && carIndexUpLimit < fullRoute.size - 1 && bindIndex == carIndexUpLimit
        HLSCTXLog.log("SCTX_PAX routeId=$routeId bindIndexTotal=$bindIndex localIdx=$droneIndex currentIdx=$currentIndex carIndexUpLimit=$carIndexUpLimit bindByWaypointLimit=$bindByWaypointLimit")

        HLSCTXLog.log("SCTX_PAX newMappingPoint: ${projectedLatLon.lat} ${projectedLatLon.lng}")

        var currentOrderLatLonNeedUpate = true
        if (currentIndex == droneIndex) {
            // 原地不动的情况，需要根据新点的距离终点距离判断要不要加
            val currentLatLonNh = currentLatLon
            // With no currentLatLon, distance1 is 0, so the projection is never appended here. The
            // null branch below still sets currentLatLon.
            val currentLatLonLat = currentLatLonNh?.lat ?: segmentEnd.lat
            val currentLatLonLng = currentLatLonNh?.lng ?: segmentEnd.lng
            val distance1 = HLSCTXUtils.calculateDistance(
                currentLatLonLat,
                currentLatLonLng,
                segmentEnd.lat,
                segmentEnd.lng
            ) // 距离下一个点
            val distance2 = HLSCTXUtils.calculateDistance(
                projectedLatLon.lat,
                projectedLatLon.lng,
                segmentEnd.lat,
                segmentEnd.lng
            ) // 距离下一个点

            if (currentLatLonNh != null) {
                animPoints.add(HLRoutePoint(currentLatLonNh.lat, currentLatLonNh.lng))
            } else {
                animPoints.add(routePoints3[droneIndex])
            }

            if (!(projectedLatLon.lat.isNaN() || projectedLatLon.lng.isNaN())) {
                // The car only moves forward within a segment. If it is 50 from segmentEnd and the
                // projection is 30, the projection is added. If the projection is 60, it is
                // dropped and currentLatLon is kept.
                currentOrderLatLonNeedUpate = if (distance1 > distance2) {
                    animPoints.add(HLRoutePoint(projectedLatLon.lat, projectedLatLon.lng))
                    true
                } else {
                    false
                }
            }
        } else {
            if (currentIndex < droneIndex) {
                val oldCurrentLat = currentLatLon
                //直接将中间经过的点放入即可
                if (oldCurrentLat != null) {
                    // The list was cleared above, so inserting at 0 is the same as appending.
                    animPoints.add(0, HLRoutePoint(oldCurrentLat.lat, oldCurrentLat.lng))
                } else {
                    animPoints.add(routePoints3[currentIndex])
                }
                // 车已越过倒二点时跳过该点，避免回头的线段
                val reverseIdx = if (endIndex < fullRoute.size - 1) (endIndex - startIndex) else -1
                var moveOverReverse = false
                if (oldCurrentLat != null && reverseIdx >= 0 && fullRoute.size > endIndex + 1) {
                    val cur = HLBaseLatLng(oldCurrentLat.lat, oldCurrentLat.lng)
                    val prev = HLBaseLatLng(fullRoute[endIndex].lat, fullRoute[endIndex].lng)
                    val next = HLBaseLatLng(fullRoute[endIndex + 1].lat, fullRoute[endIndex + 1].lng)
                    val dAdd = HLSCTXAlgorithm.distanceToSegment(cur, prev, next)
                    // Within 10 of the endIndex → endIndex+1 segment means the car is already on
                    // that segment.
                    if (dAdd < 10) {
                        moveOverReverse = true
                    }
                }
                // Every passed route point is appended in order, so the animation follows the
                // route rather than cutting corners.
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
        if (currentOrderLatLonNeedUpate && !projectedLatLon.lat.isNaN() && !projectedLatLon.lng.isNaN()) {
            if (isCoordinateValid(
                    projectedLatLon.lat,
                    projectedLatLon.lng
                )
            ) {
                currentLatLon = projectedLatLon
            } else {
                HLSCTXLog.log("SCTX_PAX WARN currentMappingPosition would be invalid lat=${projectedLatLon.lat} lng=${projectedLatLon.lng} skip set")
            }
        } else if (currentLatLon == null && !projectedLatLon.lat.isNaN() && !projectedLatLon.lng.isNaN() && isCoordinateValid(
                projectedLatLon.lat,
                projectedLatLon.lng
            )
        ) {
            currentLatLon = projectedLatLon
        }
        currentIndex = droneIndex
        // When off route, the whole path collapses to the driver position. projectedLatLon was
        // also set to that position, so currentLatLon matches.
        if (isFarOffRoute2) {
            if (isCoordinateValid(driverLat, driverLng)) {
                animPoints.clear()
                animPoints.add(HLRoutePoint(driverLat, driverLng))
            } else {
                HLSCTXLog.log("SCTX_PAX WARN usedOffRouteBinding but driverLat=$driverLat driverLng=$driverLng invalid skip animLatLon")
            }
        }
        // Adds the length of each consecutive pair to mapScale. Fewer than two points add nothing.
        if (animPoints.size >= 2) {
            for (k in 0 until animPoints.size - 1) {
                val p0 = animPoints[k]
                val p1 = animPoints[k + 1]
                mapScale += HLSCTXUtils.calculateDistance(p0.lat, p0.lng, p1.lat, p1.lng)
            }
        }
        // Binding to the last segment of routePoints2 sets animating.
        if (currentIndex == routePoints2.size - 2) {
            HLSCTXLog.log("SCTX_PAX arriveRouteEnd: $animating currentIndex: $currentIndex currentOrderLatLon size: ${routePoints2.size}")
            animating = true
        }
        HLSCTXLog.log("SCTX_PAX animLatLon: ${animPoints.size}")
    }

    fun moveCarTo(index: Int) {
        // An out-of-range index is ignored and leaves the marker unchanged.
        if (index >= routePoints2.size) return
        val point = routePoints2[index]
        val lat = point.lat
        val lng = point.lng

        carMarker.setPosition(LatLng(lat, lng))
        val limits = getSearchLimits()
        limits?.let {
            carMarker.setSearchLimits(it.first, it.second)
        }
        carMarker.addToMap(map)
        carMarker.refresh()
        carMarker.show()
        carMarkerShown = true

        // The heading runs from point index to index + 1. On the last point no rotation is
        // applied.
        if (index + 1 < routePoints2.size) {
            val nextPoint = routePoints2[index]
            val newPoint = routePoints2[index + 1]
            val r = HLSCTXUtils.calculateAngle(nextPoint.lat, nextPoint.lng, newPoint.lat, newPoint.lng)
            val rotateDegree = r.second.toFloat()
            if (option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
                animateCarToPosition(rotateDegree, LatLng(routePoints2[index].lat, routePoints2[index].lng))
            } else {
                // The marker turns the opposite way to the heading. For example, a heading of 90
                // gives 270.
                carMarker.setRotateAngle((360 - rotateDegree.toFloat()))
            }
        }

    }

    suspend fun createPaxWalkRoute(startPoint: HLLatLonPoint, endPoint: HLLatLonPoint): WalkPath? {
        val context = Utils.getApp()
        val query = HLWalkRouteQuery()
        query.appKey = "YOUR_APP_KEY"
        query.secretKey = "YOUR_SECRET_KEY"
        query.fromPoint = startPoint
        query.toPoint = endPoint
        query.pageId = HLSCTXUtils.getPageId()
        orderEntity?.let {
            // businessIdentify is set only when an order entity is present.
            query.businessIdentify =
                HLWalkRouteQuery::class.java.getName() + "_createWalkRoute_" + it.businessType + "_" + it.subBusiness
        }
        val result = HLMapLbsManager.calculateWalkRoute(context, query)
        // Returns the first walking path, or null when the result has none.
        return result.walkPath.firstOrNull()
    }

    /**
     * Hiding the car locks the camera. The end icon is shown only while active.
     */
    fun updateCarVisibility(carShow: Boolean) {
        if (carShow) {
            cameraLocked = false
            carMarkerShown = true
            carMarker.show()
        } else {
            cameraLocked = true
            carMarkerShown = false
            if (active) {
                endIconMarker?.show()
            } else {
                endIconMarker?.hide()
            }
        }
    }

    companion object
}
