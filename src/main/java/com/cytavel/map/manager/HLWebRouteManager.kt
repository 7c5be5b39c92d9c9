/*
 * Fetches drive, ride and walk routes, and drive routes by id, through a signed server call, and
 * turns the replies into AMap route-path objects. Each public method serialises a request argument
 * to JSON and signs that exact string with the query's secret key and a millisecond timestamp. It
 * then sends the request through HLMapLbsRepo under a fixed method name and fills a result object
 * that always receives an errorInfo. Polylines arrive as strings of comma pairs and are read with
 * the two numbers swapped into LatLonPoint(latitude, longitude). The drive, ride and drive-by-id
 * calls then report a UBT event with the app key, a request summary and the error codes; the walk
 * call reports nothing.
 */
package com.cytavel.map.manager

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.RidePath
import com.amap.api.services.route.RideStep
import com.amap.api.services.route.TMC
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkStep
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.net.api.HLDriveRouteByIdRequest
import com.cytavel.map.model.net.api.HLDriveRouteRequest
import com.cytavel.map.model.net.api.HLRideRouteRequest
import com.cytavel.map.model.net.api.HLWalkRouteRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.route.DriveRoutePath
import com.cytavel.map.model.route.HLDriveRouteByIdResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.map.model.route.HLRideRouteResult
import com.cytavel.map.model.route.HLUbtRouteSearchParams
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.model.route.RideRouteArg0
import com.cytavel.map.model.route.RouteArg0
import com.cytavel.map.model.route.RouteArg1
import com.cytavel.map.model.route.RouteByIdArg0
import com.cytavel.map.model.route.RouteByIdArg1
import com.cytavel.map.model.route.WalkRouteArg0
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.map.utils.HLMapUtils
import com.cytavel.map.utils.parseDoubleOrDefault

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 路径相关
 */
object HLWebRouteManager {
    /**
     * drawTmc：
     * 0：不返回分段路况信息
     * 1：返回分段路况信息
     */
    suspend fun getDriveRouteResult(query: HLDriveRouteQuery): HLDriveRouteResult {
        // The query is stored on the result whether or not the call later succeeds, so callers can
        // always match a result to its request.
        val result = HLDriveRouteResult()
        result.driveRouteQuery = query
        // A null fromPoint falls back to a default HLLatLonPoint instead of failing, and drawTmc
        // true is sent as 1 and false as 0.
        val routeArg0 = RouteArg0(arrayListOf(query.fromPoint ?: HLLatLonPoint()), query.toPoint, drawTmc = if (query.drawTmc) 1 else 0)

        // Way points are attached only when there are some; otherwise wayPoints keeps RouteArg0's
        // own default.
        if (query.passedPoints.isNotEmpty()) {
            routeArg0.wayPoints = query.passedPoints
        }
        // This JSON string is both the payload and the signed text, so routeArg0 must not change
        // after this point or the signature will no longer describe what is sent.
        val arg0 = HLMapUtils.toJson(routeArg0)
        // A single timestamp feeds both arg1.timestamp and the signature, which keeps the two
        // consistent so the signature can be checked against the sent timestamp.
        val ts = System.currentTimeMillis().toString()
        val arg1 = RouteArg1(
            timestamp = ts,
            appKey = query.appKey,
            src = "ANDROID_SDK",
            signature = HLWebLbsManager.createSignature(arg0, query.secretKey, ts)
        )

        val req = HLDriveRouteRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
            // The method name picks the server operation; the ride, walk and by-id calls differ
            // from this one mainly in this value and in arg0.
            this.method = "driveRouteByServer"
        }

        val resp = HLMapLbsRepo.getDriveRoute(req)

        // Conversion and tracking run on the IO dispatcher, and the function resumes on the
        // caller's context before returning the filled result.
        withContext(Dispatchers.IO) {
            // Paths are filled only on success with a non-null body; otherwise drivePath keeps
            // whatever default HLDriveRouteResult() gives it.
            if (resp.isSuccess) {
                resp.data?.let { rp ->
                    result.drivePath = toDrivePaths(rp.data?.paths)
                }
            }
            // errorInfo is set on every outcome, failures included, and a null msg becomes an
            // empty string.
            result.errorInfo = HLLBSErrorInfo(resp.code, resp.msg ?: "")
            val routeSearchEvent = HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH
            // Codes and messages join the outer response values with the inner data's infoCode and
            // info; with no data the template prints null, so code 0 gives "0_null". The summary
            // names the provider amap only when routeQueryType is drive_route_query_type_gd, and
            // hello otherwise.
            routeSearchEvent.businessInfo = hashMapOf(
                "business" to query.appKey,
                "requestParams" to HLMapUtils.toJson(HLUbtRouteSearchParams(if (query.routeQueryType == "drive_route_query_type_gd") "amap" else "hello", "drive_hl", query.fromPoint, query.toPoint, query.passedPoints)),
                "errorCode" to "${resp.code}_${resp.data?.infoCode}",
                "errorMsg" to "${resp.msg}_${resp.data?.info}"
            )
            val event: HLMapEvent? = routeSearchEvent
            if (event != null) {
                val businessInfo = event.businessInfo
                // A BasePointUbtEvent is built only when the event's runtime class passes the
                // isAssignableFrom check against HLMapCustomEvent. It takes pointId and categoryId
                // from the event and receives the business info. Otherwise ubtEvent stays null and
                // nothing is sent to HiUBT.
                val ubtEvent: BasePointUbtEvent?
                if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    ubtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else {
                    ubtEvent = null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
        }
        return result
    }

    /**
     * Sends the same kind of signed request as the drive call, but with only start and end points
     * and method bikeRouteByServer. Parsing and tracking run on the caller's coroutine context,
     * not on the IO dispatcher.
     */
    suspend fun getRideRouteResult(query: HLRideRouteQuery): HLRideRouteResult {
        val result = HLRideRouteResult()
        result.routeQuery = query
        val routeArg0 = RideRouteArg0(query.fromPoint, query.toPoint)
        val arg0 = HLMapUtils.toJson(routeArg0)
        val ts = System.currentTimeMillis().toString()
        val arg1 = RouteArg1(
            timestamp = ts,
            appKey = query.appKey,
            src = "ANDROID_SDK",
            signature = HLWebLbsManager.createSignature(arg0, query.secretKey, ts)
        )

        val req = HLRideRouteRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
            this.method = "bikeRouteByServer"
        }

        val resp = HLMapLbsRepo.getRideRoute(req)
        // On failure or a null body, result.path is never assigned.
        if (resp.isSuccess) {
            resp.data?.let { rp ->
                val hlRidePath = RidePath()
                // All steps of the first path are merged into this one RideStep, whose polyline
                // holds every point in step order.
                val hlRideStep = RideStep()
                val polyline = arrayListOf<LatLonPoint>()
                // Duration, distance and the points all come from the first path.
                val routeData = rp.data?.paths?.firstOrNull()
                val stepPaths = routeData?.steps
                stepPaths?.let {
                    if (it.isNotEmpty()) {
                        for (step in it) {
                            val path = step.polyline
                            if (path.isNotEmpty()) {
                                // Each step polyline is a ';'-separated list of comma pairs; any
                                // piece that does not split into exactly two parts is dropped. The
                                // second value becomes latitude and the first longitude, so
                                // "116.40,39.90" becomes LatLonPoint(39.90, 116.40).
                                val pointStr = path.split(";")
                                for (point in pointStr) {
                                    val xy = point.split(",")
                                    if (xy.size == 2) {
                                        polyline.add(
                                            LatLonPoint(
                                                xy[1].parseDoubleOrDefault(),
                                                xy[0].parseDoubleOrDefault()
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                hlRideStep.polyline = polyline
                hlRidePath.steps.add(hlRideStep)
                // With no path in the reply, duration and distance fall back to 0, so a success
                // with an empty path list still yields one path holding one step with no points.
                hlRidePath.duration = routeData?.duration ?: 0L
                hlRidePath.distance = routeData?.distance ?: 0f
                result.path = arrayListOf(hlRidePath)
            }
        }
        result.errorInfo = HLLBSErrorInfo(resp.code, resp.msg ?: "")
        val routePathEvent = HLMapCustomEventValues.HL_MAP_ROUTE_PATH
        // This is logged under HL_MAP_ROUTE_PATH with mode ride_hl, and unlike the drive call, no
        // points go into requestParams.
        routePathEvent.businessInfo = hashMapOf(
            "business" to query.appKey,
            "requestParams" to HLMapUtils.toJson(HLUbtRouteSearchParams(if (query.routeQueryType == "drive_route_query_type_gd") "amap" else "hello", "ride_hl")),
            "errorCode" to "${resp.code}_${resp.data?.infoCode}",
            "errorMsg" to "${resp.msg}_${resp.data?.info}"
        )
        // The same tracking rule as in the drive call applies: only an event that passes the
        // HLMapCustomEvent check is turned into a BasePointUbtEvent and tracked.
        val event: HLMapEvent? = routePathEvent
        if (event != null) {
            val businessInfo = event.businessInfo
            val ubtEvent: BasePointUbtEvent?
            if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                val customEvent = event as HLMapCustomEvent
                ubtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId)
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else {
                ubtEvent = null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
        return result
    }

    /**
     * Mirrors the ride call, using method walkingRouteByServer, but records no tracking event.
     */
    suspend fun getWalkRouteResult(query: HLWalkRouteQuery): HLWalkRouteResult {
        val result = HLWalkRouteResult()
        result.walkRouteQuery = query
        val routeArg0 = WalkRouteArg0(query.fromPoint, query.toPoint)
        val arg0 = HLMapUtils.toJson(routeArg0)
        val ts = System.currentTimeMillis().toString()
        val arg1 = RouteArg1(
            timestamp = ts,
            appKey = query.appKey,
            src = "ANDROID_SDK",
            signature = HLWebLbsManager.createSignature(arg0, query.secretKey, ts)
        )

        val req = HLWalkRouteRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
            this.method = "walkingRouteByServer"
        }

        val resp = HLMapLbsRepo.getWalkRoute(req)
        if (resp.isSuccess) {
            resp.data?.let { rp ->
                val hlWalkPath = WalkPath()
                val hlWalkStep = WalkStep()
                val polyline = arrayListOf<LatLonPoint>()
                // Only the first returned path is used, and its steps are flattened into the
                // single WalkStep built above.
                val routeData = rp.data?.paths?.firstOrNull()
                val stepPaths = routeData?.steps
                stepPaths?.let {
                    if (it.isNotEmpty()) {
                        for (step in it) {
                            val path = step.polyline
                            // Points are parsed exactly as in the ride call: pairs are split on
                            // ';' and ',', and the values are swapped into latitude and longitude
                            // order.
                            if (path.isNotEmpty()) {
                                val pointStr = path.split(";")
                                for (point in pointStr) {
                                    val xy = point.split(",")
                                    if (xy.size == 2) {
                                        polyline.add(
                                            LatLonPoint(
                                                xy[1].parseDoubleOrDefault(),
                                                xy[0].parseDoubleOrDefault()
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                hlWalkStep.polyline = polyline
                hlWalkPath.steps.add(hlWalkStep)
                hlWalkPath.duration = routeData?.duration ?: 0L
                hlWalkPath.distance = routeData?.distance ?: 0f
                // This is set only on success with a body, and it always holds exactly one
                // WalkPath, whatever number of paths the server sent.
                result.walkPath = arrayListOf(hlWalkPath)
            }
        }
        result.errorInfo = HLLBSErrorInfo(resp.code, resp.msg ?: "")
        return result
    }

    /**
     * Requests an already computed drive route by query.driveRouteId instead of by points. It uses
     * RouteByIdArg0 and RouteByIdArg1 and method driveRouteById, and it is signed the same way as
     * the other calls.
     */
    suspend fun getDriveRouteByIdResult(query: HLDriveRouteQuery): HLDriveRouteByIdResult {
        val result = HLDriveRouteByIdResult()
        result.driveRouteQuery = query
        val routeByIdArg0 = RouteByIdArg0(query.driveRouteId)
        val arg0 = HLMapUtils.toJson(routeByIdArg0)
        val ts = System.currentTimeMillis().toString()
        val arg1 = RouteByIdArg1(
            timestamp = ts,
            appKey = query.appKey,
            src = "ANDROID_SDK",
            signature = HLWebLbsManager.createSignature(arg0, query.secretKey, ts)
        )
        val req = HLDriveRouteByIdRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
            this.method = "driveRouteById"
        }

        val resp = HLMapLbsRepo.getDriveRouteById(req)

        withContext(Dispatchers.IO) {
            if (resp.isSuccess) {
                resp.data?.let { rp ->
                    result.drivePath = toDrivePaths(rp.data?.paths)
                    // impl is copied from the response data alongside the converted paths, and
                    // only when the call succeeds with a body.
                    result.impl = rp.impl
                }
            }
            result.errorInfo = HLLBSErrorInfo(resp.code, resp.msg ?: "")
            val routeSearchEvent = HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH
            // The business info is the same as for a drive search plus routeId, with no points in
            // requestParams.
            routeSearchEvent.businessInfo = hashMapOf(
                "business" to query.appKey,
                "requestParams" to HLMapUtils.toJson(HLUbtRouteSearchParams(if (query.routeQueryType == "drive_route_query_type_gd") "amap" else "hello", "drive_hl")),
                "errorCode" to "${resp.code}_${resp.data?.infoCode}",
                "errorMsg" to "${resp.msg}_${resp.data?.info}",
                "routeId" to query.driveRouteId
            )
            // The event is tracked under the same HLMapCustomEvent check as in the drive call.
            val event: HLMapEvent? = routeSearchEvent
            if (event != null) {
                val businessInfo = event.businessInfo
                val ubtEvent: BasePointUbtEvent?
                if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    ubtEvent = BasePointUbtEvent(customEvent.pointId, customEvent.categoryId)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else {
                    ubtEvent = null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
        }
        return result
    }

    /**
     * Converts every server path, not just the first, into an AMap DrivePath with duration,
     * distance and tolls; a null list gives an empty list.
     */
    private fun toDrivePaths(driveRoutePaths: ArrayList<DriveRoutePath>?): List<DrivePath> {
        val paths = arrayListOf<DrivePath>()
        driveRoutePaths?.let { dr ->
            for (drivePath in dr) {
                val path = DrivePath()
                // The path is added before it is filled, and its steps list is attached empty and
                // filled in place, so each returned object is complete once the loop ends.
                paths.add(path)
                path.duration = drivePath.duration
                path.distance = drivePath.distance
                path.tolls = drivePath.tolls
                val drivePathSteps = arrayListOf<DriveStep>()
                path.steps = drivePathSteps
                // A path without steps gets one step built from its own polylines. Those points
                // already carry lat and lng fields, so no string parsing or swapping is needed.
                if (drivePath.steps.isEmpty()) {
                    val polyline = DriveStep()
                    val drivePolyline = arrayListOf<LatLonPoint>()
                    for (point in drivePath.polylines) {
                        drivePolyline.add(
                            LatLonPoint(
                                point.lat,
                                point.lng
                            )
                        )
                    }
                    polyline.polyline = drivePolyline
                    drivePathSteps.add(polyline)
                } else {
                    for (step in drivePath.steps) {
                        val polyline = DriveStep()
                        val drivePolyline = arrayListOf<LatLonPoint>()
                        // Each server step keeps its own DriveStep, parsed like the ride and walk
                        // points; an empty polyline string gives a step with no points.
                        if (step.polyline.isNotEmpty()) {
                            val split = step.polyline.split(";")
                            for (str in split) {
                                val str2 = str.split(",")
                                if (str2.size == 2) {
                                    drivePolyline.add(
                                        LatLonPoint(
                                            str2[1].parseDoubleOrDefault(),
                                            str2[0].parseDoubleOrDefault()
                                        )
                                    )
                                }
                            }
                        }
                        polyline.polyline = drivePolyline
                        // Every traffic segment becomes a TMC with its polyline parsed the same
                        // way, plus its status and distance, and is appended to the step's TMC
                        // list. An empty tmc.polyline splits to a single one-part piece, which the
                        // size filter drops, leaving an empty list.
                        if (step.tmcs.isNotEmpty()) {
                            for (tmc in step.tmcs) {
                                val tmcs = TMC()
                                tmcs.polyline =
                                    tmc.polyline.split(";").map { p -> p.split(",") }
                                        .filter { l -> l.size == 2 }
                                        .map { l -> LatLonPoint(l[1].parseDoubleOrDefault(), l[0].parseDoubleOrDefault()) }
                                tmcs.status = tmc.status
                                tmcs.distance = tmc.distance
                                polyline.getTMCs().add(tmcs)
                            }
                        }
                        drivePathSteps.add(polyline)
                    }
                }
            }
        }
        // The returned list follows the server's path order, and within each path the steps keep
        // their server order.
        return paths
    }


}
