/*
 * Keeps a driving route for each driver order, recalculates it as locations arrive and sends each
 * new route to a server. updateLocation is the entry point: an order with no cached path gets a
 * new route request, and an order with a path is checked for how far the car has strayed from the
 * stored polyline. Each request runs in a coroutine that builds a query with a destination,
 * waypoints and relay stops. It then caches the converted path and its points, uploads the path
 * signed and reports timing events. updateOrders drops cached paths for orders that changed, and
 * updatePoint starts a new route at once.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.amap.api.services.route.DrivePath
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.sctx.HLSCTXConfig
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXPoi
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.driver.model.HLSCTXUbtPax
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.model.route.HLDriverUpdateRouteArg0
import com.cytavel.map.sctx.model.route.HLRouteStep
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXAlgorithm
import com.cytavel.map.sctx.utils.HLSCTXLog
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class HLSCTXDriverRouteProcessor(context: Context) {
    //驾驶路线算路结果
    private val routePaths = HashMap<String, HLDriveRoutePath>()
    //订单信息
    private val driverOrders = ConcurrentHashMap<String, HLSCTXDriverOrderEntity>()
    //路线坐标串
    private val routePoints = HashMap<String, MutableList<HLLatLonPoint>>()
    private val locationHistory = ArrayList<AMapLocation>()
    //车牌号
    private var plateNumber: String = ""

    /**
     * Passed to HLMapLbsManager.getDriveRoute for every route query.
     */
    var context: Context = context

    /**
     * Notified only with a deviation distance, after a route recalculated because of that
     * deviation succeeds.
     */
    private var callback: HLSCTXDriverCallback? = null
    fun setLocationCallback(callback: HLSCTXDriverCallback) {
        this.callback = callback
    }

    /**
     * currentLocation is updated before the empty check, so updatePoint and the reports have a
     * position even when no orders are tracked. Because routePaths is filled asynchronously, each
     * update that arrives before a query returns starts another query for that order.
     */
    fun updateLocation(location: AMapLocation) {
        currentLocation = location
        if (driverOrders.isEmpty()) {
            return
        }
        driverOrders.forEach {
            // Orders flagged syncGDNavigationRoute are skipped entirely: no route is created or
            // checked for them here.
            if (it.value.syncGDNavigationRoute) {
                return@forEach
            }
            val curLocation = HLLatLonPoint(location.latitude, location.longitude)
            if (routePaths[it.key] == null) {
                createDriverRoute(it.value, curLocation)
            } else {
                checkDeviation(it.value, curLocation)
            }
        }
        lastLocation = location
    }

    /**
     * 检测偏航
     */
    private fun checkDeviation(
        value: HLSCTXDriverOrderEntity,
        curLocation: HLLatLonPoint
    ) {
        //判断偏航距离
        val orderId = value.driverOrderId
        // Without stored points the list is empty, minDistanceToRoute returns 0 and the threshold
        // comparison decides with that value.
        var driveRoutePoints = routePoints[orderId] ?: ArrayList()
        val shortestDis = minDistanceToRoute(curLocation, driveRoutePoints)
        HLSCTXLog.instance.log("SCTX_DRIVER shortestDis:${shortestDis} ")
        if (shortestDis > HLSCTXConfig.deviationDistance) {
            // Stored as an Int so that createDriverRoute can report it through the callback once
            // the new route has arrived; for example, 73.6 metres is stored as 73.
            deviationDistance = shortestDis.toInt()
            createDriverRoute(value, curLocation)
        }
    }

    // 点到路线的最短距离
    private fun minDistanceToRoute(point: HLLatLonPoint, routePoints: List<HLLatLonPoint>): Float {
        // Zero doubles as "nothing found yet", so with fewer than two points the loop never runs
        // and 0 is returned.
        var minDistance = 0f
        for (i in 0 until routePoints.size - 1) {
            val distance = HLSCTXAlgorithm.distanceToSegment(
                LatLng(point.lat, point.lng),
                LatLng(routePoints[i].lat, routePoints[i].lng),
                LatLng(routePoints[i + 1].lat, routePoints[i + 1].lng)
            )
            // Segments at exactly zero distance are skipped. For segment distances 0, 12 and 8 the
            // result is 8.
            if (distance == 0f) continue
            if (minDistance == 0f || distance < minDistance) {
                minDistance = distance
            }
        }
        return minDistance
    }

    /**
     * Only the passenger whose paxOrderId matches is changed. Its status becomes UPDATE_START or
     * UPDATE_END, which computeTargetPoint treats as heading to the start or to the end.
     */
    fun updatePoint(pointEntity: HLSCTXUpdatePointEntity) {
        val orders = driverOrders[pointEntity.driverOrderId]
        orders?.paxList?.forEach {
            if (it.paxOrderId == pointEntity.paxOrderId) {
                when (pointEntity.pointType) {
                    HLSCTXPointType.END -> {
                        it.endPos = pointEntity.point
                        it.orderStatus = "UPDATE_END"
                        // A null point clears the POI id and type to empty strings, while the
                        // position itself becomes null.
                        it.endPoiId = pointEntity.point?.poiId ?: ""
                        it.endPoiType = pointEntity.point?.poiType ?: ""
                    }

                    HLSCTXPointType.START -> {
                        it.startPos = pointEntity.point
                        it.orderStatus = "UPDATE_START"
                        it.startPoiId = pointEntity.point?.poiId ?: ""
                        it.startPoiType = pointEntity.point?.poiType ?: ""
                    }

                    else -> {}
                }
            }
        }
        // The route is rebuilt at once from the last known location without waiting for the next
        // update; with no location yet, nothing is recalculated.
        currentLocation?.let { location ->
            driverOrders[pointEntity.driverOrderId]?.let {
                createDriverRoute(
                    it,
                    HLLatLonPoint(location.latitude, location.longitude)
                )
            }
        }
    }

    // 已有同一订单时，判断乘客、状态、上下车点或接力信息是否有变化
    private fun minDistance(e: HLSCTXDriverOrderEntity): Boolean {
        // An incoming order with no passengers never counts as changed, so its cached path is
        // kept.
        if (e.paxList.isEmpty()) {
            return false
        }
        // Returns true on the first difference found: passenger count, relay main order id, relay
        // waypoint (compared with equals), an old passenger missing from the new list, or a
        // matching passenger whose status or start/end coordinates differ. For example, old [A, B]
        // and new [A, C] have the same size, but B is not found, so the result is true.
        this.driverOrders[e.driverOrderId]?.let {
            if (it.paxList.size != e.paxList.size) {
                return true
            }
            if (it.relayMainOrderId != e.relayMainOrderId) {
                return true
            }
            if (it.relayOrderWaypoint != e.relayOrderWaypoint) {
                return true
            }
            it.paxList.forEach { oldO ->
                var found = false
                e.paxList.forEach { newO ->
                    if (oldO.paxOrderId == newO.paxOrderId) {
                        found = true
                    }
                    if (oldO.paxOrderId == newO.paxOrderId && oldO.orderStatus != newO.orderStatus) {
                        return true
                    }
                    if (oldO.paxOrderId == newO.paxOrderId && (oldO.startPos?.lat != newO.startPos?.lat || oldO.startPos?.lng != newO.startPos?.lng || oldO.endPos?.lat != newO.endPos?.lat || oldO.endPos?.lng != newO.endPos?.lng)
                    ) {
                        return true
                    }
                }
                if (!found) {
                    return true
                }
            }
            return false
        }
        // An order not yet tracked is reported as unchanged; updateOrders then simply stores it.
        return false
    }

    fun updateOrders(order: MutableList<HLSCTXDriverOrderEntity>) {
        order.forEach {
            // Removing the cached path makes the next updateLocation request a fresh route for
            // this order. The stored polyline in routePoints is left in place.
            if (driverOrders.isNotEmpty() && driverOrders[it.driverOrderId] != null && minDistance(it)) {
                routePaths.remove(it.driverOrderId)
            }
            // The entity is always replaced, even when unchanged, so later queries read the newest
            // fields.
            driverOrders[it.driverOrderId] = it
        }
    }

    /**
     * Changes only the stored status and triggers no recalculation; the new status takes effect on
     * the next route query.
     */
    fun updateOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        driverOrders[driverOrderId]?.let {
            it.paxList?.forEach { pax ->
                if (pax.paxOrderId == paxOrderId) {
                    pax.orderStatus = status
                }
            }
        }
    }

    private fun createDriverRoute(entity: HLSCTXDriverOrderEntity, origon: HLLatLonPoint?) {
        HLSCTXLog.instance.log("SCTX_DRIVER createDriverRoute!!!")
        // Orders without passengers never get a route, which also spares the first() calls below
        // on an empty list.
        if (entity.paxList.isEmpty()) {
            return
        }
        CoroutineSupport().launch {
            val updateStart = System.currentTimeMillis()
            val driveRouteQuery = HLDriveRouteQuery()
            driveRouteQuery.appKey = "YOUR_APP_KEY"
            driveRouteQuery.secretKey = "YOUR_SECRET_KEY"
            driveRouteQuery.fromPoint = origon
            driveRouteQuery.toPoint = computeTargetPoint(entity)
            val startPoi = startPoint(entity)
            val endPoi = endPoint(entity)
            driveRouteQuery.startPoiId = startPoi.poiId
            driveRouteQuery.startPoiType = startPoi.poiType
            driveRouteQuery.endPoiId= endPoi.poiId
            driveRouteQuery.endPoiType = endPoi.poiType
            // A config flag, false by default, selects which route source tag the query carries.
            driveRouteQuery.routeQueryType = if(ConfigCenterManager.getInstance().getConfigProvider().getModuleConfig("map_hl_sctx_driver_route_grey",false).getValue() as Boolean){
                "drive_route_query_type_hello"
            }else{
                "drive_route_query_type_gd"
            }
            // The first character is sent as the plate province and the rest upper-cased. A
            // 7-character plate gives a 1-character province and a 6-character number; plates of
            // two characters or fewer are not sent.
            if (plateNumber.isNotEmpty() && plateNumber.length > 2) {
                driveRouteQuery.plateProvince = plateNumber.substring(0, 1)
                driveRouteQuery.plateNumber = plateNumber.substring(1).uppercase(Locale.getDefault())
            }

            val endPoint = computeTargetPoint(entity)
            HLSCTXLog.instance.log("SCTX_DRIVER endPoint lat:${endPoint?.lat}")
            // With several passengers, the sorted stop list minus its last point becomes the
            // waypoints, because that last point is the destination from computeTargetPoint. Three
            // sorted points give two waypoints and one destination.
            if (entity.paxList.size > 1) {
                val points02 = getPointList(entity)
                val size = points02.size
                HLSCTXLog.instance.log("SCTX_DRIVER passedPoints:${size}")
                if (size > 1) {
                    points02.removeAt(size - 1)
                }
                driveRouteQuery.passedPoints = points02.map { HLLatLonPoint(it.lat, it.lng) }
            }

            val relayWayPoint: HLSCTXPosition? = entity.relayOrderWaypoint
            val mainId = entity.relayMainOrderId
            // A relay waypoint with non-zero latitude and longitude replaces any waypoints set
            // above with that single point.
            if (relayWayPoint != null && relayWayPoint.lat != 0.0
                && relayWayPoint.lng != 0.0
            ) {
                driveRouteQuery.passedPoints = ArrayList<HLLatLonPoint>().apply {
                    this.add(HLLatLonPoint(relayWayPoint.lat, relayWayPoint.lng))
                }
            } else if (mainId != null && mainId != "" && entity.paxList.first().orderStatus == "PICKUP_PASSENGER"
            ) {
                val relayOrderEntity: HLSCTXDriverOrderEntity? = driverOrders[mainId]
                if (relayOrderEntity != null) {
                    val relayOrder = relayOrderEntity.paxList.first()
                    val relayOrderStatus = relayOrder.orderStatus
                    if (relayOrderStatus == "PICKUP_PASSENGER") {
                        if (relayOrder.startPos != null) {
                            driveRouteQuery.passedPoints = arrayListOf(
                                HLLatLonPoint(relayOrder.startPos!!.lat, relayOrder.startPos!!.lng)
                            )
                        }
                    } else if (relayOrderStatus == "SEND_PASSENGER" && relayOrder.endPos != null) {
                        driveRouteQuery.passedPoints = arrayListOf(
                            HLLatLonPoint(relayOrder.endPos!!.lat, relayOrder.endPos!!.lng)
                        )
                    }
                }
            }
            val routeResult =
                HLMapLbsManager.getDriveRoute(this@HLSCTXDriverRouteProcessor.context, driveRouteQuery)
            // The query time is reported whether or not a path came back.
            reportCalculateRoute(entity, routeResult, System.currentTimeMillis() - updateStart)
            // Only the first returned path is used; with no path, nothing is cached and the
            // deviation value stays set for a later success.
            val path = routeResult.drivePath.firstOrNull()
            if (path != null) {
                val pathRes = toRoutePath(path)
                this@HLSCTXDriverRouteProcessor.routePaths[entity.driverOrderId] = pathRes
                uploadRoute(entity, pathRes)
                storePathPoints(entity.driverOrderId, path)
                // The callback fires only for a recalculation caused by deviation, and resetting
                // to 0 keeps ordinary recalculations from reporting it again.
                if (deviationDistance > HLSCTXConfig.deviationDistance) {
                    this@HLSCTXDriverRouteProcessor.callback?.onStatusChanged(deviationDistance)
                    deviationDistance = 0
                }
            }
        }
    }

    // 仅单个乘客订单时取订单的终点POI
    private fun endPoint(entity: HLSCTXDriverOrderEntity): HLSCTXPoi {
        // With zero or several passengers, the POI is returned as constructed, with no id or type
        // set here.
        val poi = HLSCTXPoi()
        if (entity.paxList.size == 1) {
            val pax = entity.paxList.first()
            poi.poiId = pax.endPoiId ?: ""
            poi.poiType = pax.endPoiType ?: ""
        }
        return poi
    }

    // 仅单个乘客订单时取POI，取自订单的起点POI字段
    private fun startPoint(entity: HLSCTXDriverOrderEntity): HLSCTXPoi {
        // Mirrors endPoint, using the start POI fields of a single passenger.
        val poi = HLSCTXPoi()
        if (entity.paxList.size == 1) {
            val pax = entity.paxList.first()
            poi.poiId = pax.startPoiId ?: ""
            poi.poiType = pax.startPoiType ?: ""
        }
        return poi
    }

    /**
     * Returns null for an empty passenger list or an empty multi-stop list. Missing
     * single-passenger coordinates become 0.0.
     */
    private fun computeTargetPoint(entity: HLSCTXDriverOrderEntity): HLLatLonPoint? {
        var endPoint: HLLatLonPoint? = null
        if (entity.paxList.size == 1) {
            // 单单根据订单状态取起点或终点坐标
            val pax = entity.paxList.first()
            val inPickUp =
                (pax.orderStatus == "PICKUP_PASSENGER"
                        || pax.orderStatus == "UPDATE_START")
            endPoint =
                if (inPickUp) HLLatLonPoint(pax.startPos?.lat ?: 0.0, pax.startPos?.lng ?: 0.0)
                else HLLatLonPoint(
                    pax.endPos?.lat ?: 0.0,
                    pax.endPos?.lng ?: 0.0
                )
        }else if(entity.paxList.size > 1) {
            // With several passengers the destination is the stop with the highest pointSequence
            // after sorting.
            val points = getPointList(entity)
            //多单取排序后的最后一个点
            if(points.isNotEmpty()){
                endPoint = HLLatLonPoint(points.last().lat,points.last().lng)
            }
        }
        return endPoint
    }

    // 多单途经点列表，按pointSequence排序
    private fun getPointList(entity: HLSCTXDriverOrderEntity): MutableList<HLSCTXPosition> {
        // Missing positions are added as default HLSCTXPosition objects, so the list length
        // depends on statuses only.
        val points = ArrayList<HLSCTXPosition>()
        var hasInBusinessOrder = false
        entity.paxList.forEach {
            if (it.orderStatus != "PICKUP_PASSENGER") {
                hasInBusinessOrder = true
            }
        }

        // When every passenger is still waiting to be picked up, only their start points are
        // stops.
        if (!hasInBusinessOrder) {
            entity.paxList.forEach {
                points.add(it.startPos ?: HLSCTXPosition())
            }
        } else {
            // Otherwise, passengers being picked up add both start and end, passengers in
            // SEND_PASSENGER or WAITING_PASSENGER add only their end, and other statuses add
            // nothing. A pickup passenger A and a sending passenger B give A.start, A.end and
            // B.end before sorting.
            entity.paxList.forEach {
                if (it.orderStatus == "PICKUP_PASSENGER") {
                    points.add(it.startPos ?: HLSCTXPosition())
                    points.add(it.endPos ?: HLSCTXPosition())
                } else if (it.orderStatus == "SEND_PASSENGER" || it.orderStatus == "WAITING_PASSENGER"
                ) {
                    points.add(it.endPos ?: HLSCTXPosition())
                }
            }

        }
        if (points.size > 1) {
            // sortBy is stable, so stops with equal pointSequence keep their insertion order.
            points.sortBy { position -> position.pointSequence }
        }
        points.forEach {
            HLSCTXLog.instance.log("SCTX_DRIVER pointSeq: ${it.pointSequence}")
        }
        return points
    }

    /**
     * Step polylines are joined in order, so the last point of one step and the first of the next
     * also form a segment for the deviation check.
     */
    private fun storePathPoints(driverOrderId: String, path: DrivePath) {
        val driveRoutePoints = ArrayList<HLLatLonPoint>()
        path.steps.forEach {
            it.polyline.forEach {
                val pt = HLLatLonPoint(it.latitude, it.longitude)
                driveRoutePoints.add(pt)
            }
        }
        this@HLSCTXDriverRouteProcessor.routePoints[driverOrderId] = driveRoutePoints
    }

    private fun uploadRoute(
        driverEntity: HLSCTXDriverOrderEntity,
        drivePath: HLDriveRoutePath
    ) {
        // Runs in its own coroutine, separate from the route query. An exception is printed and
        // swallowed, so a failed upload sends no upload report and leaves the cached path in
        // place.
        CoroutineSupport().launch {
            try {
                val startTime = System.currentTimeMillis()
                val request = HLDriverUpdateRouteArg0(
                    driverEntity.driverOrderId,
                    route = drivePath
                )
                val arg0 = GsonUtils.toJson(request)
                // The JSON body is signed, and body and signature travel as the two request
                // arguments.
                val arg1 = HLSCTXUtils.signature(arg0)
                val requestUpload = HLDriverUpdateRouteRequest()
                requestUpload.arg0 = arg0
                requestUpload.arg1 = arg1

                val response =
                    HLSCTXRepo.updateRoute(requestUpload)
                val endTime = System.currentTimeMillis()
                reportUploadRoute(endTime - startTime, response.code, driverEntity, drivePath)
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }

    /**
     * Each passenger is summarised as strings; a missing position or POI id ends up as the text
     * "null", because the templates and toString() are applied to null values.
     */
    private fun reportCalculateRoute(
        driverEntity: HLSCTXDriverOrderEntity,
        routeResult: HLDriveRouteResult,
        rtMills: Long
    ) {
        val paxArray = ArrayList<HLSCTXUbtPax>()
        driverEntity.paxList.forEach {
            val pax = HLSCTXUbtPax()
            pax.paxOrderId = it.paxOrderId
            pax.originOrderId = it.originPaxOrderId
            pax.orderStatus = it.orderStatus
            pax.startPoint = "${it.startPos?.lat},${it.startPos?.lng}"
            pax.endPoint = "${it.endPos?.lat},${it.endPos?.lng}"
            pax.startPoiId = it.startPos?.poiId.toString()
            pax.endPoiId = it.endPos?.poiId.toString()
            paxArray.add(pax)
        }

        val calculateRouteEvent = HLSCTXCustomEventValues.HL_SCTX_DRIVER_CALCULATE_ROUTE
        // Keys in the added map override any same-named keys from HLSCTXUtils.toMap, since map
        // plus map keeps the right-hand value.
        calculateRouteEvent.businessInfo = (
                HLSCTXUtils.toMap(driverEntity) + mapOf(
                    "driverOrderId" to driverEntity.driverOrderId,
                    "originDriverOrderId" to driverEntity.originDriverOrderId,
                    "paxOrderInfo" to GsonUtils.toJson(paxArray),
                    "curLatLon" to ("${currentLocation?.latitude}" + "," + "${currentLocation?.longitude}"),
                    "source" to (routeResult.driveRouteQuery?.routeQueryType ?: ""),
                    "rt" to rtMills.toString(),
                    "locationAcc" to (currentLocation?.accuracy?.toString() ?: ""),
                    "threshold" to HLSCTXConfig.deviationDistance.toString(),
                    "errorCode" to (routeResult.errorInfo?.errorCode?.toString() ?: ""),
                    "pathCount" to routeResult.drivePath.size.toString(),
                    "vehiclePlateNo" to plateNumber,
                    "bearing" to (currentLocation?.bearing?.toString() ?: ""),
                )
                ) as HashMap<String, String>
        val event: HLMapEvent = calculateRouteEvent
        val businessInfo = event.businessInfo
        // The tracking event is built only when the event's runtime class is HLMapCustomEvent or a
        // supertype of it; otherwise nothing is sent.
        val ubtEvent: BasePointUbtEvent? = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
            val customEvent = event as HLMapCustomEvent
            BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    private fun reportUploadRoute(
        time: Long,
        errorCode: Int,
        orderEntity: HLSCTXDriverOrderEntity,
        routePath: HLDriveRoutePath
    ) {
        // Each step polyline is collected, but this list is not added to the reported fields
        // below.
        val polylinesArray = ArrayList<String>()
        routePath.steps.forEach {
            polylinesArray.add(it.polyline)
        }
        val uploadRouteEvent = HLSCTXCustomEventValues.HL_SCTX_DRIVER_UPLOAD_ROUTE
        uploadRouteEvent.businessInfo = (
                HLSCTXUtils.toMap(orderEntity) + mapOf(
                    "orderNum" to driverOrders.size.toString(),
                    "order" to GsonUtils.toJson(orderEntity),
                    "curLatLon" to "${currentLocation?.latitude},${currentLocation?.longitude}",
                    "rt" to time.toString(),
                    "errorCode" to errorCode.toString(),
                    "etaTime" to routePath.duration.toString(),
                    "etaDistance" to routePath.distance.toString(),
                    "source" to "0",
                )
                ) as HashMap<String, String>
        val event: HLMapEvent = uploadRouteEvent
        val businessInfo = event.businessInfo
        val ubtEvent: BasePointUbtEvent? = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
            val customEvent = event as HLMapCustomEvent
            BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                putBusinessInfo(businessInfo)
            }
        } else {
            null
        }
        if (ubtEvent != null) {
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    /**
     * A step without traffic segments becomes one step with status 0. A step with segments is
     * split into one step per segment, with its duration shared out by distance: a 1000 m, 200 s
     * step with a 250 m segment gives pct 0.25 and 50 s.
     */
    private fun toRoutePath(path: DrivePath): HLDriveRoutePath {
        val driverPath = HLDriveRoutePath()
        driverPath.distance = path.distance
        driverPath.duration = path.duration
        path.steps.forEach { dStep ->
            if (dStep.tmCs.isEmpty()) {
                val step = HLRouteStep(
                    dStep.distance,
                    dStep.duration,
                    dStep.road,
                    0,
                    HLSCTXUtils.polylineToString(dStep.polyline)
                )
                driverPath.steps.add(step)
            } else {
                dStep.tmCs.forEach { tmc ->
                    val distance = tmc.distance
                    val pct = tmc.distance / dStep.distance
                    val dutation = dStep.duration * pct
                    val tmcStatus = tmc.status
                    val status = HLSCTXUtils.statusToCode(tmcStatus)
                    val polyline = tmc.polyline
                    val str = HLSCTXUtils.polylineToString(polyline)
                    val step = HLRouteStep(distance, dutation, dStep.road, status, str)
                    driverPath.steps.add(step)
                }
            }
        }
        return driverPath
    }

    /**
     * Clears the order, its cached path and its polyline together, so a later updateOrders with
     * the same id starts with a fresh route.
     */
    fun removeOrder(driverOrderId: String) {
        if (driverOrders.isNotEmpty()) {
            driverOrders.remove(driverOrderId)
        }
        if (routePaths.isNotEmpty()) {
            routePaths.remove(driverOrderId)
        }
        if (routePoints.isNotEmpty()) {
            routePoints.remove(driverOrderId)
        }
    }

    /**
     * Read only when the next route query is built, so it does not change existing routes.
     */
    fun setPlateNumber(plate: String) {
        this.plateNumber = plate
    }

    /**
     * Plate number, callback, locations and pending deviation value are kept, and routes already
     * being calculated can still write into the cleared maps when they finish.
     */
    fun clearAll() {
        routePaths.clear()
        driverOrders.clear()
        routePoints.clear()
        locationHistory.clear()
    }
    private var currentLocation: AMapLocation? = null
    private var lastLocation: AMapLocation? = null

    /**
     * Set by checkDeviation and read and reset after a successful route; 0 means no deviation is
     * pending.
     */
    private var deviationDistance: Int = 0
}
