/*
 * Runs driving, cycling and walking route searches through the AMap RouteSearch SDK on the IO
 * dispatcher and wraps each outcome in the matching HL result type. Each method builds a FromAndTo
 * from the query's points, makes a blocking SDK call, and turns any thrown exception into an error
 * code and message stored on the result. The drive and ride searches then send a tracking event
 * carrying the request parameters and error. Walk searches send none. Whenever
 * HLWebLbsManager.isErrorCode accepts the code, the answer from HLWebRouteManager is returned in
 * place of the SDK result.
 */
package com.cytavel.map.manager

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.toGDLatLngPoint
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.map.model.route.HLRideRouteResult
import com.cytavel.map.model.route.HLUbtRouteSearchParams
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.map.utils.HLMapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  高德地图导航功能
 */
internal object HLGDRouteManager {

    /**
     * 高德地图驾车路线搜索
     */
    suspend fun getGDDriveRouteResult(context: Context, routeQuery: HLDriveRouteQuery):
            HLDriveRouteResult = withContext(Dispatchers.IO) {
        // Stays null when the SDK call throws, so no paths are copied in that case.
        var driveRouteResult: DriveRouteResult? = null
        // Zero unless one of the catch blocks below assigns a code.
        var errorCode = 0
        var errorMsg = ""
        val hlDriveRouteResult = HLDriveRouteResult()
        hlDriveRouteResult.driveRouteQuery = routeQuery

        // A null fromPoint or toPoint is passed through as null rather than rejected here.
        val fromAndTo = RouteSearch.FromAndTo(routeQuery.fromPoint?.toGDLatLngPoint(),
            routeQuery.toPoint?.toGDLatLngPoint())
        // Each optional POI field is copied only when non-empty, so blank query fields leave the
        // SDK defaults in place.
        if (routeQuery.startPoiId.isNotEmpty()) {
            fromAndTo.startPoiID = routeQuery.startPoiId
        }
        if (routeQuery.endPoiId.isNotEmpty()) {
            fromAndTo.destinationPoiID = routeQuery.endPoiId
        }
        if (routeQuery.startPoiType.isNotEmpty()) {
            fromAndTo.originType = routeQuery.startPoiType
        }
        if (routeQuery.endPoiType.isNotEmpty()) {
            fromAndTo.destinationType = routeQuery.endPoiType
        }
        // The plate is sent only when both number and province are set, so a lone province or
        // number is dropped.
        if (routeQuery.plateNumber.isNotEmpty() && routeQuery.plateProvince.isNotEmpty()) {
            fromAndTo.plateNumber = routeQuery.plateNumber
            fromAndTo.plateProvince = routeQuery.plateProvince
        }
        // The arguments after fromAndTo and mode are the via points, then no avoid polygons, then
        // an empty avoid-road string; an empty via list becomes null.
        val driveRouteQuery = RouteSearch.DriveRouteQuery(
            fromAndTo, routeQuery.mode,
            if (routeQuery.passedPoints.isNotEmpty()) {
                routeQuery.passedPoints.map { it.toGDLatLngPoint() }
            } else null,
            null, "")
        // Requests the full result detail rather than the base set.
        driveRouteQuery.extensions = "all"
        try {
            driveRouteResult = RouteSearch(context).calculateDriveRoute(driveRouteQuery)
        } catch (e: AMapException) {
            errorCode = e.errorCode
            errorMsg = e.message ?: ""
        } catch (e: Exception) {
            errorCode = -1000
        }
        // Paths are copied only on success, so after a failure drivePath keeps whatever
        // HLDriveRouteResult starts with.
        driveRouteResult?.let {
            hlDriveRouteResult.drivePath = it.paths
        }
        hlDriveRouteResult.errorInfo = HLLBSErrorInfo(errorCode, errorMsg)
        // UBT 采集
        val routeSearchEvent: HLMapEvent? = HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH.apply {
            businessInfo = hashMapOf<String, String>().apply {
                // The source is "amap" only when routeQueryType equals the drive constant and
                // "hello" otherwise, and the mode label is fixed to "drive_gd".
                val paramUrl = HLUbtRouteSearchParams(
                    if (routeQuery.routeQueryType == "drive_route_query_type_gd") "amap" else "hello",
                    "drive_gd",
                    routeQuery.fromPoint,
                    routeQuery.toPoint,
                    routeQuery.passedPoints)
                put("business", routeQuery.appKey)
                put("requestParams", HLMapUtils.toJson(paramUrl))
                put("errorCode", errorCode.toString())
                put("errorMsg", errorMsg)
            }
        }
        routeSearchEvent?.let { event ->
            val businessInfo = event.businessInfo
            // The event is tracked only when this class check passes; otherwise ubtEvent is null
            // and nothing is sent.
            val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            ubtEvent?.let { HiUBT.getInstance().track(it) }
        }
        // On a code accepted by isErrorCode, the whole search is repeated through
        // HLWebRouteManager, and the SDK result built above is discarded.
        if (HLWebLbsManager.isErrorCode(errorCode)) {
            HLWebRouteManager.getDriveRouteResult(routeQuery)
        } else {
            hlDriveRouteResult
        }
    }

    /**
     * 高德地图骑行路线搜索
     */
    suspend fun getGDRideRouteResult(context: Context, routeQuery: HLRideRouteQuery): HLRideRouteResult = withContext(Dispatchers.IO) {
        var rideRouteResult: RideRouteResult? = null
        var errorCode = 0
        var errorMsg = ""
        val hlRideRouteResult = HLRideRouteResult()
        hlRideRouteResult.routeQuery = routeQuery

        val fromAndTo = RouteSearch.FromAndTo(routeQuery.fromPoint?.toGDLatLngPoint(),
            routeQuery.toPoint?.toGDLatLngPoint())
        // Unlike the drive search, no POI ids, plate or via points are applied, so only the two
        // points reach the SDK.
        val rideRouteQuery = RouteSearch.RideRouteQuery(fromAndTo)
        rideRouteQuery.extensions = "all"
        try {
            // Error handling below mirrors the drive search: SDK codes are kept, and any other
            // exception becomes -1000.
            rideRouteResult = RouteSearch(context).calculateRideRoute(rideRouteQuery)
        } catch (e: AMapException) {
            errorCode = e.errorCode
            errorMsg = e.message ?: ""
        } catch (e: Exception) {
            errorCode = -1000
        }
        rideRouteResult?.let {
            hlRideRouteResult.path = it.paths
        }
        hlRideRouteResult.errorInfo = HLLBSErrorInfo(errorCode, errorMsg)

        // UBT 采集
        val routePathEvent: HLMapEvent? = HLMapCustomEventValues.HL_MAP_ROUTE_PATH.apply {
            businessInfo = hashMapOf<String, String>().apply {
                // No via points are passed, and the mode label is "ride_gd".
                val paramUrl = HLUbtRouteSearchParams(
                    if (routeQuery.routeQueryType == "ride_route_query_type_gd") "amap" else "hello",
                    "ride_gd",
                    routeQuery.fromPoint,
                    routeQuery.toPoint)
                put("business", routeQuery.appKey)
                put("requestParams", HLMapUtils.toJson(paramUrl))
                put("errorCode", errorCode.toString())
                put("errorMsg", errorMsg)
            }
        }
        routePathEvent?.let { event ->
            val businessInfo = event.businessInfo
            val ubtEvent = if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            ubtEvent?.let { HiUBT.getInstance().track(it) }
        }
        // As with driving, the fallback result fully replaces hlRideRouteResult.
        if (HLWebLbsManager.isErrorCode(errorCode)) {
            HLWebRouteManager.getRideRouteResult(routeQuery)
        } else {
            hlRideRouteResult
        }
    }

    /**
     * 高德地图步行路线搜索
     */
    suspend fun getGDWalkRouteResult(context: Context, routeQuery: HLWalkRouteQuery): HLWalkRouteResult = withContext(Dispatchers.IO) {
        // Same flow as the ride search, but with no tracking event.
        var walkRouteResult: WalkRouteResult? = null
        var errorCode = 0
        var errorMsg = ""
        val hlWalkRouteResult = HLWalkRouteResult()
        hlWalkRouteResult.walkRouteQuery = routeQuery

        val fromAndTo = RouteSearch.FromAndTo(routeQuery.fromPoint?.toGDLatLngPoint(),
            routeQuery.toPoint?.toGDLatLngPoint())
        val walkRouteQuery = RouteSearch.WalkRouteQuery(fromAndTo)
        walkRouteQuery.extensions = "all"
        try {
            walkRouteResult = RouteSearch(context).calculateWalkRoute(walkRouteQuery)
        } catch (e: AMapException) {
            errorCode = e.errorCode
            errorMsg = e.message ?: ""
        } catch (e: Exception) {
            errorCode = -1000
        }
        walkRouteResult?.let {
            hlWalkRouteResult.walkPath = it.paths
        }
        hlWalkRouteResult.errorInfo = HLLBSErrorInfo(errorCode, errorMsg)

        // If the web fallback yields null, an empty HLWalkRouteResult is returned, which also
        // lacks the query and error info set above.
        if (HLWebLbsManager.isErrorCode(errorCode)) {
            HLWebRouteManager.getWalkRouteResult(routeQuery)
                ?: HLWalkRouteResult()
        } else {
            hlWalkRouteResult
        }
    }
}
