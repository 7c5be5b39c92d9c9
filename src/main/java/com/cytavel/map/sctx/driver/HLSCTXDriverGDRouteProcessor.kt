/*
 * Keeps the driver's current orders in memory, keyed by driverOrderId. It turns an AMap navigation
 * path into an HLDriveRoutePath and uploads it once for each order whose syncGDNavigationRoute
 * flag is set. After each upload it tracks an event with the elapsed time and the response code.
 * addOrders must fill the map before uploadGDRoute has anything to send. updatePoint and
 * updatePaxOrderStatus change passenger entries in place, and these are the same objects that
 * later uploads serialize.
 */
package com.cytavel.map.sctx.driver

import android.content.Context
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviLatLng
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.sctx.driver.model.HLSCTXDriverOrderEntity
import com.cytavel.map.sctx.driver.model.HLSCTXUpdatePointEntity
import com.cytavel.map.sctx.enum_.HLSCTXPointType
import com.cytavel.map.sctx.model.net.api.HLDriverUpdateRouteRequest
import com.cytavel.map.sctx.model.net.repo.HLSCTXRepo
import com.cytavel.map.sctx.model.route.HLDriveRoutePath
import com.cytavel.map.sctx.model.route.HLDriverUpdateRouteArg0
import com.cytavel.map.sctx.model.route.HLRouteStep
import com.cytavel.map.sctx.ubt.HLSCTXCustomEventValues
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapEvent
import kotlinx.coroutines.launch

/**
 * @Description 上传高德路线处理类
 */
open class HLSCTXDriverGDRouteProcessor(var context: Context) {

    //司机订单列表
    private val orderEntities = HashMap<String, HLSCTXDriverOrderEntity>()

    /**
     * Traffic statuses 1 to 4 pass through unchanged, and every other value becomes 0. For
     * example, 3 stays 3, while 0, 5 or -1 all give 0.
     */
    private fun mapTrafficStatus(s: Int): Int {
        return when (s) {
            in 1..4 -> s
            else -> 0
        }
    }

    /**
     * Each link of a step becomes its own HLRouteStep, and each one carries the whole step's
     * length and time. So a 500 m step with three links gives three entries of 500 each. A step
     * with null or empty links gives a single entry with an empty road name, status 0 and the
     * step's own coordinates.
     */
    private fun toRoutePath(path: AMapNaviPath): HLDriveRoutePath {
        val routePath = HLDriveRoutePath()
        routePath.distance = path.allLength.toFloat()
        routePath.duration = path.allTime.toLong()
        routePath.routeId = path.pathid.toString()
        // When steps is null, the result has no steps, but distance, duration and routeId are
        // still filled in.
        val steps = path.steps
        steps?.forEach {
            if (it.links != null && it.links.isNotEmpty()) {
                it.links.forEach { link ->
                    routePath.steps.add(
                        HLRouteStep(
                            it.length.toFloat(), it.time.toFloat(), link.roadName,
                            mapTrafficStatus(link.trafficStatus), joinCoords(link.coords)
                        )
                    )
                }
            } else {
                routePath.steps.add(
                    HLRouteStep(
                        it.length.toFloat(), it.time.toFloat(), "",
                        0, joinCoords(it.coords)
                    )
                )
            }
        }
        return routePath
    }

    /**
     * rt is the number of milliseconds the upload took, and businessErrCode is the response code.
     * Any exception is caught and printed, so a tracking failure cannot end the upload coroutine.
     */
    private fun sendRouteUbt(rt: Long, businessErrCode: Int, entity: HLSCTXDriverOrderEntity?, routePath: HLDriveRoutePath?) {
        try {
            val polyArray = arrayListOf<Any?>()
            routePath?.steps?.forEach {
                polyArray.add(it.polyline)
            }
            val hlEvent = HLSCTXCustomEventValues.HL_SCTX_DRIVER_UPLOAD_ROUTE
            // With map `+`, keys on the right replace keys of the same name taken from the entity.
            // orderNum counts every order held, including those not flagged for upload.
            val params = HLSCTXUtils.toMap(entity) + mapOf(
                "orderNum" to orderEntities.size.toString(),
                "source" to "1",
                "order" to GsonUtils.toJson(entity),
                "rt" to rt.toString(),
                "errorCode" to businessErrCode.toString(),
                "etaTime" to (routePath?.duration?.toString() ?: ""),
                "etaDistance" to (routePath?.distance?.toString() ?: ""),
            )
            hlEvent.businessInfo = params as HashMap<String, String>
            // Only custom map events are converted into UBT point events and reported
            val event: HLMapEvent = hlEvent
            val businessInfo = event.businessInfo
            // A point event is built from pointId and categoryId only when this class check
            // passes. Otherwise ubtEvent stays null and nothing is tracked.
            val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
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
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call starts its own coroutine. If every order was removed before it runs, it returns
     * without sending anything. The timer starts before the path is converted and serialized, so
     * rt includes that work.
     */
    private fun uploadRoute(
        path: AMapNaviPath,
        entity: HLSCTXDriverOrderEntity,
        newRoute: Boolean,
        routeSource: String = ""
    ) {
        CoroutineSupport().launch {
            if (orderEntities.isEmpty()) {
                return@launch
            }
            val st = System.currentTimeMillis()
            val driverOrderId = entity.driverOrderId
            val originDriverOrderId = entity.originDriverOrderId
            val routePath = toRoutePath(path)
            routePath.isNewRoute = newRoute
            routePath.routeSource = routeSource
            val args = HLDriverUpdateRouteArg0(
                driverOrderId,
                originDriverOrderId,
                routePath
            )
            val postData = GsonUtils.toJson(args)
            val hlDriverUpdateRouteRequest = HLDriverUpdateRouteRequest()
            hlDriverUpdateRouteRequest.arg0 = postData
            // arg1 is computed from the exact JSON string put in arg0, so both fields describe the
            // same payload.
            hlDriverUpdateRouteRequest.arg1 = HLSCTXUtils.toArg1(postData)
            val closableHttpResponse = HLSCTXRepo.updateRoute(hlDriverUpdateRouteRequest)
            // args.driveRoutePath is the routePath built above, so the tracked ETA values match
            // what was uploaded.
            sendRouteUbt(System.currentTimeMillis() - st, closableHttpResponse.code, entity, args.driveRoutePath)
        }
    }

    /**
     * The same path is uploaded once for each flagged order, each time in a separate coroutine.
     * With two flagged orders this gives two requests, and unflagged orders are skipped.
     */
    fun uploadGDRoute(path: AMapNaviPath, newRoute: Boolean, routeSource: String = "") {
        orderEntities.entries.forEach { (driverOrderId, _) ->
            if (orderEntities[driverOrderId] != null && orderEntities[driverOrderId]!!.syncGDNavigationRoute) {
                uploadRoute(path, orderEntities[driverOrderId]!!, newRoute, routeSource)
            }
        }
    }

    /**
     * Longitude comes before latitude. For example, points (lng 116.1, lat 39.9) and (lng 116.2,
     * lat 40.0) give "116.1,39.9;116.2,40.0".
     */
    private fun joinCoords(list: List<NaviLatLng>): String {
        if (list.isEmpty()) {
            return ""
        }
        return list.joinToString(separator = ";") { "${it.longitude},${it.latitude}" }
    }

    /**
     * The order is looked up by driverOrderId, and every passenger whose paxOrderId matches is
     * updated. An unknown order or a null paxList changes nothing, and point types other than
     * START and END are ignored. A null point sets the position to null and the POI id and type to
     * empty strings.
     */
    fun updatePoint(pointEntity: HLSCTXUpdatePointEntity) {
        val order = orderEntities[pointEntity.driverOrderId]
        if (order != null && order.paxList != null) {
            for (orderEntity in order.paxList!!) {
                if (orderEntity.paxOrderId == pointEntity.paxOrderId) {
                    when (pointEntity.pointType) {
                        HLSCTXPointType.START -> {
                            orderEntity.startPos = pointEntity.point
                            orderEntity.orderStatus = "UPDATE_START"
                            orderEntity.startPoiId = pointEntity.point?.poiId ?: ""
                            orderEntity.startPoiType = pointEntity.point?.poiType ?: ""
                        }
                        HLSCTXPointType.END -> {
                            orderEntity.endPos = pointEntity.point
                            orderEntity.orderStatus = "UPDATE_END"
                            orderEntity.endPoiId = pointEntity.point?.poiId ?: ""
                            orderEntity.endPoiType = pointEntity.point?.poiType ?: ""
                        }
                        else -> {}
                    }
                }
            }

        }
    }

    /**
     * An unknown id returns without any change.
     */
    fun removeOrder(driverOrderId: String) {
        if (orderEntities.isEmpty() || orderEntities[driverOrderId] == null) {
            return
        }
        orderEntities.remove(driverOrderId)
    }

    /**
     * Sets the status on every passenger entry with a matching paxOrderId. Nothing happens if the
     * order is unknown or has no passenger list.
     */
    fun updatePaxOrderStatus(driverOrderId: String, paxOrderId: String, status: String) {
        val order = orderEntities[driverOrderId]
        if (order?.paxList != null) {
            for (orderEntity in order.paxList!!) {
                if (orderEntity.paxOrderId == paxOrderId) {
                    orderEntity.orderStatus = status
                }
            }
        }

    }

    /**
     * A repeated driverOrderId replaces the stored entity. Within one list the last entry wins.
     */
    fun addOrders(order: List<HLSCTXDriverOrderEntity>) {
        for (orderEntity in order) {
            orderEntities[orderEntity.driverOrderId] = orderEntity
        }
    }
}
