package com.cytavel.map.sctx.pax

import android.content.Context
import android.graphics.Bitmap
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.model.order.HLPaxPositionInfo
import com.cytavel.map.sctx.model.order.HLPaxUpdateOrderInfo
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.HLBasePosition
import com.cytavel.map.sctx.model.position.HLTrafficLightModel
import com.cytavel.map.sctx.model.route.HLTrafficPoint
import com.cytavel.map.sctx.model.route.NowTrafficLight
import com.cytavel.map.sctx.overlay.HLRoutePoint
import com.cytavel.map.sctx.passenger.HLSCTXMapFollowMode
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.map.sctx.pax.marker.HLCarMarkerItem
import com.cytavel.map.sctx.pax.marker.HLIconMarkerItemV2
import com.cytavel.map.sctx.pax.overlay.HLDriveRouteOverlay
import com.cytavel.map.sctx.pax.overlay.HLRouteOption
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXUtils

class HLSCTXPaxMapNewProcessor : HLSCTXPaxMapProcessor {

    lateinit var context: Context
    var map: HLMap? = null
    var option: HLSCTXPaxOption? = null
    var callback: HLSCTXPaxCallback? = null

    var orderEntity: HLSCTXPaxOrderEntity? = null

    var updateOrderInfos: MutableList<HLPaxUpdateOrderInfo> = mutableListOf()

    var driverPosition: HLBasePosition? = null

    var routePoints = mutableListOf<HLRoutePoint>()

    /*车*/
    lateinit var carMarker: HLCarMarkerItem
    var currentIndex = 0

    var routePoints2 = mutableListOf<HLRoutePoint>()

    var animPoints = mutableListOf<HLRoutePoint>()
    var carIcon: Bitmap? = null
    var currentLatLon: HLLatLonPoint? = null

    var mapScale = 0F

    /*路线绘制*/
    var routeOverlay: HLDriveRouteOverlay? = null

    var autoZoom = true

    var carHideEnabled = false
    var carHidden = false

    var refreshPending = false
    var mapRotateLocked = false

    var countdownMarker: HLIconMarkerItemV2? = null

    /*信息窗尺寸*/
    var infoWindowWidth = 0
    var infoWindowHeight = 0

    var animationState = 0

    fun createRouteOption() = HLRouteOption().apply {
        // Pitch is 0 when autoZoom is off or the order is WAITING_PASSENGER. Otherwise it is the
        // configured pitch, defaulting to 40.
        setCameraPitch(if (autoZoom) if (orderEntity?.paxOrderInfo?.orderStatus == "WAITING_PASSENGER") 0F else (option?.cameraPitch ?: 40F) else 0F)
        setDefaultTexture(option?.trafficDisplayOption?.smoothTexture)
        // The textures are positional: unknown, smooth, slow, congested, seriously congested.
        // Entries are null when no traffic option is set.
        setTrafficTextures(
            listOf(
                option?.trafficDisplayOption?.unknownTexture,
                option?.trafficDisplayOption?.smoothTexture,
                option?.trafficDisplayOption?.slowTexture,
                option?.trafficDisplayOption?.congestedTexture,
                option?.trafficDisplayOption?.seriousCongestedTexture
            )
        )
    }

    fun updateCarPosition(latLng: LatLng) {
        // An invalid point skips both the move and the rotation.
        if (!isCoordinateValid(latLng.latitude, latLng.longitude)) {
            // 跳过非法坐标
            HLSCTXLog.log("SCTX_PAX updateCarPosition setPosition SKIP invalid lat=${latLng.latitude} lng=${latLng.longitude}")
            return
        }

        carMarker.setPosition(latLng)

        // 更新车辆角度
        if (currentIndex + 1 < routePoints2.size) {
            val angle = HLSCTXUtils.calcAngle(
                routePoints2[currentIndex].lat(),
                routePoints2[currentIndex].lng(),
                routePoints2[currentIndex + 1].lat(),
                routePoints2[currentIndex + 1].lng()
            ).second.toFloat()
            if (option?.followMode == HLSCTXMapFollowMode.MAP_ROTATE) {
                animateCarToPosition(angle, latLng)
            } else {
                // The marker is given the complement of the computed angle. For example, 90
                // becomes 270.
                carMarker.setRotateAngle(360 - angle)
            }
        }
    }

    fun updateRoute() {
        val reRoutedPolyLine = routePoints2
        if (reRoutedPolyLine.isEmpty()) {
            return
        }
        val paxRoutePoints = routePoints
        // createAnimPoints gets a copy of routePoints2, but routePoints itself.
        createAnimPoints(reRoutedPolyLine.toMutableList(), paxRoutePoints)
        updateEta()
        updateRouteLine()
        // 比例尺过大或动画点不足时直接移动车辆，否则按动画点播放
        if (!(mapScale < 800F) || animPoints.size < 2) {
            // A missing currentLatLon falls back to 0.0/0.0. The validity check below then
            // decides, and a rejected point leaves the car where it is.
            var lat = if (currentLatLon == null) 0.0 else currentLatLon!!.lat
            var lng = if (currentLatLon == null) 0.0 else currentLatLon!!.lng
            if (!isCoordinateValid(lat, lng)) {
                HLSCTXLog.log("SCTX_PAX updateCarPosition SKIP invalid coords lat=${lat} lng=${lng} (avoid Africa) currentMappingPosition=${currentLatLon == null}")
                return
            }
            updateCarPosition(LatLng(lat, lng))
        } else {
            // With exactly two points only the bearing turns. No overlay is rebuilt.
            if (animPoints.size == 2) {
                animateBearingToSegment(animPoints[0], animPoints[1])
            } else {
                createRouteOverlay()
                // The overlay is still rebuilt, but while a refresh is pending the map rotation is
                // locked instead of animating.
                if (refreshPending) {
                    mapRotateLocked = true
                } else {
                    animateAlongRoute()
                }
            }
        }
    }

    // 找出离给定点最近（距离非零）的线段序号
    fun findNearestSegmentIndex(truckLatLon: LatLng, reRoutedPolyLine: List<HLRoutePoint>): Int {
        HLSCTXLog.log("SCTX_PAX start getDistance @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@")
        var shortestDistance = 0.0f
        var index = 0
        val toIndex = reRoutedPolyLine.size - 1
        for (index1 in 0 until toIndex) {
            val distance = HLSCTXAlgorithm.distanceToSegment(
                HLBaseLatLng(truckLatLon.latitude, truckLatLon.longitude),
                HLBaseLatLng(reRoutedPolyLine[index1].lat(), reRoutedPolyLine[index1].lng()),
                HLBaseLatLng(reRoutedPolyLine[index1 + 1].lat(), reRoutedPolyLine[index1 + 1].lng())
            )
            if (distance != 0f) {
                HLSCTXLog.log("SCTX_PAX start: ${reRoutedPolyLine[index1].lat()} ${reRoutedPolyLine[index1].lng()} temp:$distance , i: $index1 , distance: $shortestDistance , index: $index")
                // A zero shortestDistance means "unset". Because of <=, ties go to the later
                // segment. Segments at zero distance are never chosen, so a point lying exactly on
                // the line is matched to a neighbouring segment. With fewer than two points, or
                // all distances zero, this returns 0.
                if (shortestDistance == 0f || distance <= shortestDistance) {
                    index = index1
                    shortestDistance = distance
                }
            }
        }
        return index
    }

    fun findClosestSegment(truckLat: Double, truckLng: Double, paxRoutePolyline: List<HLRoutePoint>): Int {
        var shortestDistance = 0.0f
        var index = 0
        if (paxRoutePolyline.size < 2) return 0
        val toIndex = paxRoutePolyline.size - 1
        for (i in 0 until toIndex) {
            val distance = HLSCTXAlgorithm.distanceToSegment(
                HLBaseLatLng(truckLat, truckLng),
                HLBaseLatLng(paxRoutePolyline[i].lat(), paxRoutePolyline[i].lng()),
                HLBaseLatLng(paxRoutePolyline[i + 1].lat(), paxRoutePolyline[i + 1].lng())
            )
            // Unlike findNearestSegmentIndex, the strict < keeps the earlier segment on ties.
            if (distance > 0f && (shortestDistance == 0f || distance < shortestDistance)) {
                index = i
                shortestDistance = distance
            }
        }
        return index
    }

    /**
     * Returns the furthest-along segment matched by any passenger position. A null or empty list,
     * or a route under two points, gives 0.
     */
    fun findMaxSegmentIndex(paxPositionInfo: ArrayList<HLPaxPositionInfo>?, paxPolyline: List<HLRoutePoint>): Int {
        var maxSegmentIndex = 0
        if (paxPositionInfo.isNullOrEmpty() || paxPolyline.size < 2) return maxSegmentIndex

        paxPositionInfo.forEach {
            if (it.lat != null && it.lng != null) {
                // An unparsable coordinate becomes 0.0 and is still matched against the route.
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

    fun updateRouteLine() {
        HLSCTXLog.log("SCTX_PAX currentIndex: $currentIndex currentOrderLatLon.size: " + routePoints2.size)
        // The remaining line starts after currentIndex and is headed by the best known car point.
        // For example, with 5 points and currentIndex 1, points 2 to 4 follow one head point. The
        // head comes from currentLatLon first, then driverPosition, then
        // routePoints2[currentIndex].
        if (currentIndex + 1 < routePoints2.size) {
            // 剩余路线点前插入车辆当前位置
            val todo = routePoints2
                .subList(currentIndex + 1, routePoints2.size)
                .map { LatLng(it.lat(), it.lng()) }.toMutableList()
            val lat = currentLatLon?.lat ?: 0.0
            val lng = currentLatLon?.lng ?: 0.0
            val lat1 = driverPosition?.lat ?: 0.0
            val lng1 = driverPosition?.lng ?: 0.0
            if (isCoordinateValid(lat, lng)) {
                todo.add(0, LatLng(lat, lng))
            } else if (isCoordinateValid(lat1, lng1)) {
                todo.add(0, LatLng(lat1, lng1))
            } else if (routePoints2.isNotEmpty() && currentIndex >= 0 && currentIndex < routePoints2.size) {
                todo.add(0, LatLng(routePoints2[currentIndex].lat(), routePoints2[currentIndex].lng()))
            }
            if (todo.isNotEmpty()) {
                routeOverlay?.getPolyline()?.setPoints(todo)
            }
        }
    }

    fun getTrafficLightList(pointList: ArrayList<HLTrafficPoint>): ArrayList<HLTrafficLightModel> {
        val list = ArrayList<HLTrafficLightModel>()
        try {
            val index = getRoutePointIndex(getTargetLatLng(), routePoints)
            val distance = calcDistanceToSegment()
            for (point in pointList) {
                val model = createTrafficLightModel(point)
                // 只保留车辆所在位置之前的红绿灯
                if (model.pointIndex < index || (model.pointIndex == index && model.mappingPointToStartDis < distance)) {
                    list.add(model)
                }
            }
            // Order is by segment ascending, then by distance from the segment start descending
            // within a segment.
            list.sortWith(compareBy<HLTrafficLightModel> { it.pointIndex }.thenByDescending { it.mappingPointToStartDis })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        option?.paddingLeft = left
        option?.paddingTop = top
        option?.paddingRight = right
        option?.paddingBottom = bottom
        // Without an option the padding is dropped, but the refresh still runs.
        refreshMapView()
    }

    fun getRobotaxiTrafficLightList(nowTrafficLights: List<NowTrafficLight>): ArrayList<HLTrafficLightModel> {
        val list = ArrayList<HLTrafficLightModel>()
        try {
            for (light in nowTrafficLights) {
                val detail = light.lightDetails?.firstOrNull()
                if (detail != null) {
                    val index = getRoutePointIndex(LatLng(light.lat, light.lng), routePoints)
                    val start = routePoints[index]
                    // On the final route point index + 1 is out of range. The catch then returns
                    // whatever the list held from earlier lights.
                    val end = routePoints[index + 1]
                    val mappingPoint = HLSCTXAlgorithm.nearestPoint(
                        HLBaseLatLng(light.lat, light.lng),
                        HLBaseLatLng(start.lat(), start.lng()),
                        HLBaseLatLng(end.lat(), end.lng())
                    )
                    val startDis = HLSCTXUtils.metersBetween(mappingPoint.lat, mappingPoint.lng, start.lat(), start.lng())
                    val endDis = HLSCTXUtils.metersBetween(mappingPoint.lat, mappingPoint.lng, end.lat(), end.lng())
                    val nowSeconds = System.currentTimeMillis() / 1000
                    // endTime is compared in epoch seconds, and a past end time clamps to 0.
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
                    // A zero in any "next" field is treated as absent and stored as null.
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
        // The size is only stored, and no redraw is triggered.
        this.infoWindowWidth = infoWindowWidth
        this.infoWindowHeight = infoWindowHeight
    }

    fun createTrafficLightModel(point: HLTrafficPoint): HLTrafficLightModel {
        return try {
            val index = getRoutePointIndex(LatLng(point.lat, point.lng), routePoints)
            val start = routePoints[index]
            val end = routePoints[index + 1]
            val mappingPoint = HLSCTXAlgorithm.nearestPoint(
                HLBaseLatLng(point.lat, point.lng),
                HLBaseLatLng(start.lat(), start.lng()),
                HLBaseLatLng(end.lat(), end.lng())
            )
            val startDis = HLSCTXUtils.metersBetween(mappingPoint.lat, mappingPoint.lng, start.lat(), start.lng())
            val endDis = HLSCTXUtils.metersBetween(mappingPoint.lat, mappingPoint.lng, end.lat(), end.lng())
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

    override fun enableCarHide(enable: Boolean) {
        carHideEnabled = enable
        // When the car is currently hidden, updateCarVisibility(false) runs whatever enable is.
        if (carHidden) {
            updateCarVisibility(false)
        }
    }

    override fun setAutoZoomEnabled(enable: Boolean) {
        // This takes effect only on the next createRouteOption, because nothing is refreshed here.
        autoZoom = enable
    }
}
