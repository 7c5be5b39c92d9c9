/*
 * Acts as the single entry point for map and location services: reverse and forward geocoding,
 * drive, ride and walk routes, tracks, POI and geofence search, pickup and recommend points, and
 * the blacklist. Most methods pick a backend from a type string on the query, calling the GD-named
 * managers for the gd types and for any unknown type, or the Web-named managers for the hello
 * types. Route and search methods then fill a custom event's businessInfo and pass it to send,
 * which reports it through HiUBT. Reverse geocoding also checks the blacklist and a coordinate
 * cache controlled by an AB flag, and writes fresh results back into that cache. The only state
 * kept here is the cached version name.
 */
package com.cytavel.map.manager

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.widget.Toast

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.map.cache.HLMapCacheManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.blacklist.BlackListItem
import com.cytavel.map.model.blacklist.BlackListQueryItem
import com.cytavel.map.model.blacklist.HLBlackList
import com.cytavel.map.model.blacklist.HLBlackListQuery
import com.cytavel.map.model.blacklist.HLBlackListResult
import com.cytavel.map.model.drivepoint.HLDrivePointQuery
import com.cytavel.map.model.drivepoint.HLDrivePointResult
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult
import com.cytavel.map.model.poi.HLPoiQueryParams
import com.cytavel.map.model.poi.HLPoiResult
import com.cytavel.map.model.poi.HLUbtPoiParams
import com.cytavel.map.model.poi.HLUbtPoiResponse
import com.cytavel.map.model.recommend.HLRecommendPointQuery
import com.cytavel.map.model.recommend.HLRecommendPointResult
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.model.regeo.HLUbtReGeoCodeParams
import com.cytavel.map.model.route.HLDriveRouteByIdResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLRideRouteQuery
import com.cytavel.map.model.route.HLRideRouteResult
import com.cytavel.map.model.route.HLUbtRouteSearchParams
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.model.track.HLBaseTrackQuery
import com.cytavel.map.model.track.HLDriverTrackQuery
import com.cytavel.map.model.track.HLDriverTrackResult
import com.cytavel.map.model.track.HLTrackByDriOrderIdQuery
import com.cytavel.map.model.track.HLTrackByDriOrderIdResult
import com.cytavel.map.model.track.HLTrackByIdResult
import com.cytavel.map.ubt.event.HLMapCustomEvent
import com.cytavel.map.ubt.event.HLMapCustomEventValues
import com.cytavel.map.ubt.event.HLMapEvent
import com.cytavel.map.utils.HLMapUtils
import com.cytavel.map.utils.LbsABUtil
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.observer.model.AppState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 框架对外统一调用入口
 */
object HLMapLbsManager {
    // 应用的VersionName
    private var versionName: String? = null

    /**
     * Returns the app's versionName from PackageManager and keeps it in versionName, so later
     * calls skip the lookup. If the lookup fails or yields an empty name, the field stays empty
     * and the lookup runs again on the next call. The result is null when no name was ever found.
     */
    private fun getVersionName(context: Context): String? {
        // TextUtils.isEmpty treats both null and "" as not cached.
        if (!TextUtils.isEmpty(versionName)) return versionName
        try {
            val packInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A missing package throws NameNotFoundException, which is swallowed, so the method
            // returns whatever was cached before.
            if (packInfo != null){
                versionName = packInfo.versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            //ignore
        }
        return versionName
    }

    /**
     * 将埋点事件转换为 BasePointUbtEvent 并上报
     */
    private fun send(event: HLMapEvent?) {
        // A null event is dropped without reporting anything.
        if (event != null) {
            val businessInfo = event.businessInfo
            // Only an event that passes the class check against HLMapCustomEvent is cast and
            // turned into a BasePointUbtEvent. Every other event maps to null and is never
            // tracked.
            val ubtEvent: BasePointUbtEvent? =
                if (event.javaClass.isAssignableFrom(HLMapCustomEvent::class.java)) {
                    val customEvent = event as HLMapCustomEvent
                    // The pointId and categoryId become the constructor arguments, and the whole
                    // businessInfo map is copied onto the event with putAllBusinessInfo.
                    BasePointUbtEvent(customEvent.pointId, customEvent.categoryId).also {
                        it.putAllBusinessInfo(businessInfo)
                    }
                } else {
                    null
                }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * 逆地址编码
     * @param context 上下文参数 必传
     * @param query 逆地址编码请求参数 必传
     */
    suspend fun getReGeoAddress(context: Context, query: HLReGeoCodeQuery): HLReGeoCodeResult? {
        // These default to 0.0, but both branches below overwrite them. They are also used later
        // as the cache key when reading and writing.
        var latitude = 0.0
        var longitude = 0.0
        if (query.point != null) {
            query.point?.let {
                latitude = it.lat
                longitude = it.lng
            }
        } else {
            // With no point on the query, the current LocationManager position is used instead. It
            // is also written back into query.point, so the backends and the reported RequestInfo
            // both see the coordinate that was actually used.
            val latLng = LocationManager.getInstance().latLng
            latitude = latLng.latitude
            longitude = latLng.longitude
            query.point = HLLatLonPoint(latitude, longitude)
        }

        //获取黑名单进行降级处理
        var isBlack = false
        // The lookup key combines appKey, the fixed method name, businessIdentify and the app
        // version. Any exception leaves isBlack false, so a failed check never forces the fallback
        // path.
        try {
            val blackitem = BlackListQueryItem()
            blackitem.appkey = query.appKey
            blackitem.method = "reGeoCodingSearch"
            blackitem.businessIdentifier = query.businessIdentify
            blackitem.version = getVersionName(context)
            isBlack = HLBlackList.inBlackList(blackitem)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // isHeight is the AB switch for the high-precision cache. If reading the config throws, it
        // stays false and the cache is skipped completely, for both reading and the write-back at
        // the end.
        var isHeight = false
        var regeoCacheResult: HLReGeoCodeResult? = null
        //高德缓存的ab控制
        try {
            isHeight = LbsABUtil.getCacheConfig(context).isOpens
            if (isHeight) {
                regeoCacheResult = HLMapCacheManager.getRegeoResultHigh(context, latitude, longitude)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        val result: HLReGeoCodeResult?
        if (isHeight && regeoCacheResult != null) {
            result = regeoCacheResult
            query.status = "10"
            result.reGeoQuery?.status = "10"
        } else {
            //命中黑名单时走自研逆地理接口
            if (isBlack) {
                // A blacklisted request has its type overwritten to the hello type. This sends it
                // to the fallback manager and also makes the report label it "hello".
                query.reGeoQueryType = "regeo_query_type_hello"
                result = HLWebReGeoCodeManager.getReGeoCodeResultWithFallback(context, query)
            } else {
                // An unknown or null reGeoQueryType falls to the else branch and uses the GD
                // manager, the same as the gd type.
                when (query.reGeoQueryType) {
                    "regeo_query_type_gd" -> {
                        result = HLGDReGeoManager.getReGeoAddress(context, query)
                    }
                    "regeo_query_type_hello" -> {
                        result =
                            HLWebReGeoCodeManager.getReGeoCodeResultWithFallback(context, query)
                    }
                    else -> {
                        result = HLGDReGeoManager.getReGeoAddress(context, query)
                    }
                }
            }
        }

        // Starts from the status on the query and switches to the result's reGeoQuery status
        // whenever that is non-null. For example, a query with status "1" whose result carries "2"
        // resolves to "2", while a null result keeps "1".
        var resultStatus = query.status
        if (result?.reGeoQuery?.status != null) {
            resultStatus = result.reGeoQuery?.status ?: resultStatus
        }

        val hlReGeoCodeEvent = HLMapCustomEventValues.HL_MAP_LOCATION_REGEOCODE
        // The source is reported as "amap" only when the type string is exactly the gd constant;
        // every other value is reported as "hello".
        val reGeoCodeParams = HLUbtReGeoCodeParams(
            if (query.reGeoQueryType == "regeo_query_type_gd") "amap" else "hello",
            query.point
        )
        // The event's businessInfo is replaced on every call, so it carries only this request's
        // data when send reads it.
        hlReGeoCodeEvent.businessInfo = hashMapOf(
            "Appkey" to query.appKey,
            "pageId" to context.javaClass.name,
            "scheme" to HLMapUtils.getIntentData(context),
            "referrerPageId" to HLMapUtils.getReferrer(context),
            "isBackGround" to if (AppState.getInstance().isBackGround) "1" else "0",
            "BusinessIdentify" to query.businessIdentify,
            "RequestInfo" to HLMapUtils.toJson(reGeoCodeParams),
            "status" to resultStatus,
            "GdErrorCode" to if (isBlack) "10086" else "${result?.errorInfo?.errorCode ?: 0}",
            "HlErrorCode" to "${result?.errorInfo?.errorCode ?: 0}"
        )
        send(hlReGeoCodeEvent)
        // When caching is enabled, a short toast shows the AB flag, a source label and the
        // result's useCount. The label depends on the status: "10" and "11" are the two cache
        // sources, "1" and "2" are the two live backends, "3" and "-1" are errors, and any other
        // status gives an empty label.
        if (HLMapCacheManager.isCacheEnabled()) {
            val sourceStr = when {
                resultStatus == "10" -> "高德细缓"
                resultStatus == "11" -> "自研粗缓"
                resultStatus == "1" -> "高德" //高德
                resultStatus == "2" -> "自研" //自研
                resultStatus == "3" || resultStatus == "-1" -> "报错"
                else -> {
                    ""
                }
            }
            Toast.makeText(
                context,
                "AB:${isHeight},来源：${sourceStr}" +
                    ",消费次数：${result?.useCount}", Toast.LENGTH_SHORT
            ).show()
        }
        //写入缓存
        try {
            // The write-back runs on the IO dispatcher. Any exception from it is caught and
            // printed, so the caller still gets the result.
            withContext(Dispatchers.IO) {
                // Results that came from a cache have status "10" or "11" and are not stored
                // again, which would otherwise overwrite the entry with itself.
                if (resultStatus == "10" || resultStatus == "11") {
                    // 来自缓存的结果不再回写
                } else if (resultStatus == "1" || resultStatus == "2") {
                    // Only live results with status "1" or "2" get a fresh timestamp, and that
                    // happens even when the AB flag is off. They go into the high-precision cache
                    // only if isHeight is true and the result is non-null. Errors, with status "3"
                    // or "-1", are never cached.
                    result?.timestamp = System.currentTimeMillis()
                    if (isHeight && result != null) {
                        HLMapCacheManager.putRegeoResultHigh(
                            context, latitude,
                            longitude, result
                        )
                    }
                }
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        return result
    }


    /**
     * 地址编码
     * @param context 上下文参数 必传
     * @param query 地址编码请求参数 必传
     */
    suspend fun getGeoAddress(context: Context, query: HLGeoCodeQuery): HLGeoCodeResult {
        // Picks a backend from geoQueryType. Any value other than the two known types, including
        // null, is handled by the GD manager.
        return when (query.geoQueryType) {
            "geo_query_type_gd" -> {
                HLGDGeoManager.getGeoAddress(context, query)
            }
            "geo_query_type_hello" -> {
                HLWebGeoCodeManager.getGeoCodeResult(query)
            }
            else -> {
                HLGDGeoManager.getGeoAddress(context, query)
            }
        }
    }

    /**
     * 驾车路线
     * @param context 上下文参数 必传
     * @param query 驾车路线请求参数 必传
     */
    suspend fun getDriveRoute(context: Context, query: HLDriveRouteQuery): HLDriveRouteResult {
        // The reported rt is measured from here, so it covers the whole backend call.
        val startTime = System.currentTimeMillis()
        // Unknown routeQueryType values fall back to the GD drive route manager.
        val driveRouteResult = when (query.routeQueryType) {
            "drive_route_query_type_gd" -> {
                HLGDRouteManager.getGDDriveRouteResult(context, query)
            }
            "drive_route_query_type_hello" -> {
                HLWebRouteManager.getDriveRouteResult(query)
            }
            else -> {
                HLGDRouteManager.getGDDriveRouteResult(context, query)
            }
        }
        val hlRoutePathEvent = HLMapCustomEventValues.HL_MAP_ROUTE_PATH
        // requestParams serializes the type label, "drive", the start and end points and the
        // passed points. The response records the errorCode (0 when errorInfo is null) and the
        // elapsed milliseconds.
        hlRoutePathEvent.businessInfo = hashMapOf(
            "business" to query.appKey,
            "requestParams" to HLMapUtils.toJson(
                HLUbtRouteSearchParams(searchType = if (query.routeQueryType == "drive_route_query_type_gd")"amap"else "hello", routeType = "drive", query.fromPoint, query.toPoint, query.passedPoints)
            ),
            "response" to HLMapUtils.toJson(
                HLUbtPoiResponse(
                    responseCode = driveRouteResult.errorInfo?.errorCode ?: 0,
                    rt = System.currentTimeMillis() - startTime
                )
            )
        )
        send(hlRoutePathEvent)
        return driveRouteResult
    }

    /**
     * 骑行路线
     * @param context 上下文参数 必传
     * @param rideRouteQuery 骑行路线请求参数 必传
     */
    suspend fun getRideRoute(context: Context, rideRouteQuery: HLRideRouteQuery): HLRideRouteResult {
        // Unlike the drive route, the whole ride flow runs inside Dispatchers.IO: choosing the
        // backend, timing and reporting. The result is returned from that block.
        return withContext(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            // Unknown types use the GD ride manager. The report labels a request "amap" only when
            // the type exactly equals the gd constant.
            val rideRouteResult = when (rideRouteQuery.routeQueryType) {
                "ride_route_query_type_gd" -> {
                    HLGDRouteManager.getGDRideRouteResult(context, rideRouteQuery)
                }
                "ride_route_query_type_hello" -> {
                    HLWebRouteManager.getRideRouteResult(rideRouteQuery)
                }
                else -> {
                    HLGDRouteManager.getGDRideRouteResult(context, rideRouteQuery)
                }
            }
            val hlRouteSearchEvent = HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH
            // requestParams carries no passed points for rides. Only the start and end points are
            // serialized, along with the "ride" route type.
            hlRouteSearchEvent.businessInfo = hashMapOf(
                "business" to rideRouteQuery.appKey,
                "requestParams" to HLMapUtils.toJson(
                    HLUbtRouteSearchParams(
                        searchType = if (rideRouteQuery.routeQueryType == "ride_route_query_type_gd")"amap"else "hello",
                        routeType = "ride", rideRouteQuery.fromPoint, rideRouteQuery.toPoint)
                ),
                "response" to HLMapUtils.toJson(
                    HLUbtPoiResponse(
                        responseCode = rideRouteResult.errorInfo?.errorCode ?: 0,
                        rt = System.currentTimeMillis() - startTime
                    )
                )
            )
            send(hlRouteSearchEvent)
            return@withContext rideRouteResult
        }
    }

    /**
     * 步行路线
     * @param context 上下文参数 必传
     * @param query 步行路线请求参数 必传
     */
    suspend fun getWalkRoute(context: Context, query: HLWalkRouteQuery): HLWalkRouteResult {
        // The elapsed time runs from here until the event is built, so it covers the backend call.
        val startTime = System.currentTimeMillis()
        // Unknown routeQueryType values go to the GD walk manager.
        val walkRouteResult = when (query.routeQueryType) {
            "walk_route_query_type_gd" -> {
                HLGDRouteManager.getGDWalkRouteResult(context, query)
            }
            "walk_route_query_type_hello" -> {
                HLWebRouteManager.getWalkRouteResult(query)
            }
            else -> {
                HLGDRouteManager.getGDWalkRouteResult(context, query)
            }
        }
        // Walk routes report through the same HL_MAP_ROUTE_SEARCH event value as ride routes, with
        // routeType "walk" telling them apart.
        val hlRouteSearchEvent = HLMapCustomEventValues.HL_MAP_ROUTE_SEARCH
        hlRouteSearchEvent.businessInfo = hashMapOf(
            "business" to query.appKey,
            "requestParams" to HLMapUtils.toJson(
                HLUbtRouteSearchParams(
                    searchType = if (query.routeQueryType == "walk_route_query_type_gd")"amap"else "hello",
                    routeType = "walk", query.fromPoint, query.toPoint)
            ),
            "response" to HLMapUtils.toJson(
                HLUbtPoiResponse(
                    responseCode = walkRouteResult.errorInfo?.errorCode ?: 0,
                    rt = System.currentTimeMillis() - startTime
                )
            )
        )
        send(hlRouteSearchEvent)

        return walkRouteResult
    }

    /**
     * 静态轨迹查询
     * @param context 上下文参数 必传
     * @param trackQuery 静态轨迹查询请求参数 必传
     */
    suspend fun getTrackById(context: Context, trackQuery: HLBaseTrackQuery): HLTrackByIdResult {
        // Only switches the call to the IO dispatcher and delegates to the web track manager. No
        // event is reported and context is not read.
        return withContext(Dispatchers.IO) {
            HLWebTrackManager.getTrackById(trackQuery)
        }
    }

    /**
     * 查询司机骑行轨迹
     * @param context 上下文参数 必传
     * @param driverTrackQuery 司机骑行轨迹查询请求参数 必传
     */
    suspend fun getDriverTrack(context: Context, driverTrackQuery: HLDriverTrackQuery): HLDriverTrackResult {
        // Runs the driver track request on the IO dispatcher through HLWebTrackManager, with no
        // backend choice and no event.
        return withContext(Dispatchers.IO) {
            HLWebTrackManager.getDriverTrack(driverTrackQuery)
        }
    }

    /**
     * 按司机订单号查询轨迹
     * @param context 上下文参数 必传
     * @param trackQuery 轨迹查询请求参数 必传
     */
    suspend fun getTrackByDriOrderId(context: Context, trackQuery: HLTrackByDriOrderIdQuery): HLTrackByDriOrderIdResult {
        // Runs the order-id track lookup on the IO dispatcher through HLWebTrackManager and
        // returns its result directly.
        return withContext(Dispatchers.IO) {
            HLWebTrackManager.getTrackByDriOrderId(trackQuery)
        }
    }

    /**
     * 按ID查询驾车路线，仅支持自研类型
     * @param query 驾车路线请求参数
     */
    suspend fun getDriveRouteById(query: HLDriveRouteQuery): HLDriveRouteByIdResult {
        // Only the hello drive type makes a request. Any other type, including the gd one, returns
        // a freshly constructed HLDriveRouteByIdResult without any call.
        return when(query.routeQueryType) {
            "drive_route_query_type_hello" -> {
                HLWebRouteManager.getDriveRouteByIdResult(query)
            }
            else -> {
                HLDriveRouteByIdResult()
            }
        }
    }

    /**
     * 搜索poi
     * @param context 上下文参数 必传
     * @param params poi检索请求参数 必传
     */
    suspend fun getPoiSearchByKeyWords(context: Context, params: HLPoiQueryParams): HLPoiResult? {
        // The reported rt spans from here to the building of the response JSON.
        val startTime = System.currentTimeMillis()
        var poiSearchResult: HLPoiResult? = null
        // Unknown poiSearchType values use the AMap keyword search, the same as the amap type.
        when (params.poiSearchType) {
            "poi_search_amap_key_word" -> {
                poiSearchResult = HLGDPoiManager.getAMapPoiKeyWordsSearchResult(context, params)


            }
            "poi_search_hello_key_word" -> {

                // The web manager returns its own result shape, so its pois and errorInfo are
                // copied into a new HLPoiResult. The original params are attached so callers can
                // see which query produced it.
                poiSearchResult = HLPoiResult()
                poiSearchResult.poiQueryParams = params
                val result = HLWebPoiManager.getPoiSearchResult(params)
                poiSearchResult.poiItems = result.pois
                poiSearchResult.errorInfo = result.errorInfo
            }
            else -> {

                poiSearchResult = HLGDPoiManager.getAMapPoiKeyWordsSearchResult(context, params)
            }
        }
        val hlPoiSearchEvent = HLMapCustomEventValues.HL_MAP_POI_SEARCH
        // toJson may give null, so both JSON fields fall back to "" before they go into the map.
        hlPoiSearchEvent.businessInfo = hashMapOf(
            "business" to params.appKey,
            "requestParams" to (HLMapUtils.toJson(
                HLUbtPoiParams(
                    searchType = if (params.poiSearchType == "poi_search_amap_key_word")"amap"else "hello",
                    params.keyWord,
                    cityCode = params.cityCode,
                    pageSize = params.pageSize,
                    cityLimit = params.cityLimit,
                    latitude = params.latitude,
                    longitude = params.longitude,
                    requireSubPoi = params.requireSubPoi,
                    isDistanceSort = params.isDistanceSort
                )
            ) ?: ""),
            "response" to (HLMapUtils.toJson(
                HLUbtPoiResponse(
                    responseCode = poiSearchResult?.errorInfo?.errorCode ?: 0,
                    rt = System.currentTimeMillis() - startTime
                )
            ) ?: "")
        )
        // The event is sent whichever backend ran. Its responseCode is 0 whenever the result or
        // its errorInfo is null.
        send(hlPoiSearchEvent)
        return poiSearchResult
    }

    /**
     * 上车点推荐
     * @param context 上下文参数 必传
     * @param query 上车点推荐请求参数 必传
     */
    suspend fun getDrivePoint(context: Context, query: HLDrivePointQuery): HLDrivePointResult {
        return HLDrivePointManager.getDrivePointResult(query)
    }

    /**
     * 获取推荐点
     * @param context 上下文参数 必传
     * @param query 接口请求参数 必传
     */
    suspend fun getRecommendPoint(context: Context, query: HLRecommendPointQuery): HLRecommendPointResult {
        return HLWebRecommendManager.getRecommendPoint(query)
    }

    /**
     * 获取智能推荐点
     * @param context 上下文参数 必传
     * @param query 接口请求参数 必传
     */
    suspend fun getSmartRecommendPoint(context: Context, query: HLSmartRecommendPointQuery): HLSmartRecommendPointResult {
        return HLWebSmartRecommendManager.getSmartRecommendPoint(query)
    }

    /**
     * Hands the given list straight to HLWebBlackListManager.setBlackList without any copy or
     * check.
     */
    fun updateBlackList(blackList: MutableList<BlackListItem>) {
        HLWebBlackListManager.setBlackList(blackList)
    }

    /**
     * 获取黑名单
     * @param context 上下文参数 必传
     * @param query 接口请求参数 必传
     */
    suspend fun getBlackList(context: Context, query: HLBlackListQuery): HLBlackListResult {
        // Delegates to HLWebBlackListManager with no backend choice and no event. context is not
        // read.
        return HLWebBlackListManager.getBlackListResult(query)
    }

    /**
     * 智能poi检索
     * @param context 上下文参数 必传
     * @param params poi检索请求参数 必传
     */
    suspend fun getPoiSearchResult(context: Context, params: HLPoiQueryParams): HLPoiResult? {
        val startTime = System.currentTimeMillis()
        var poiSearchResult: HLPoiResult? = null
        // Unlike the keyword search, the web branch here matches "poi_search_hello_smart". Any
        // other value, including the plain hello keyword type, goes to the AMap smart search in
        // the else branch.
        when (params.poiSearchType) {
            "poi_search_amap_key_word" -> {
                poiSearchResult = HLGDPoiManager.getAMapPoiKeyWordsSearchResultSmartPoi(context, params)
            }
            "poi_search_hello_smart" -> {
                try{
                    // Attaches the current AB type to params before the web request. If LbsABUtil
                    // throws, the error is swallowed and apiABType keeps its earlier value.
                    params.apiABType = LbsABUtil.getAbType(context).toString()
                }catch (ignore:Exception){
                }
                // Wraps the smart search response into an HLPoiResult in the same way as the
                // keyword search, copying pois and errorInfo and attaching params.
                poiSearchResult = HLPoiResult()
                poiSearchResult.poiQueryParams = params
                val result = HLWebPoiManager.getSmartPoiSearchResult(params)
                poiSearchResult.poiItems = result.pois
                poiSearchResult.errorInfo = result.errorInfo
            }
            else -> {
                poiSearchResult = HLGDPoiManager.getAMapPoiKeyWordsSearchResultSmartPoi(context, params)
            }
        }

        val hlPoiSmartSearchEvent = HLMapCustomEventValues.HL_MAP_POI_SMART_SEARCH
        // The report has the same shape as the keyword search but goes through the
        // HL_MAP_POI_SMART_SEARCH event value.
        hlPoiSmartSearchEvent.businessInfo = hashMapOf(
            "business" to params.appKey,
            "requestParams" to (HLMapUtils.toJson(
                HLUbtPoiParams(
                    searchType = if (params.poiSearchType == "poi_search_amap_key_word")"amap"else "hello",
                    params.keyWord,
                    cityCode = params.cityCode,
                    pageSize = params.pageSize,
                    cityLimit = params.cityLimit,
                    latitude = params.latitude,
                    longitude = params.longitude,
                    requireSubPoi = params.requireSubPoi,
                    isDistanceSort = params.isDistanceSort
                )
            ) ?: ""),
            "response" to (HLMapUtils.toJson(
                HLUbtPoiResponse(
                    responseCode = poiSearchResult?.errorInfo?.errorCode ?: 0,
                    rt = System.currentTimeMillis() - startTime
                )
            ) ?: "")
        )
        send(hlPoiSmartSearchEvent)
        return poiSearchResult
    }

    /**
     * 地理围栏内poi检索
     * @param context 上下文参数 必传
     * @param params poi检索请求参数 必传
     */
    suspend fun getGeofenceSearchResult(context: Context, params: HLPoiQueryParams): HLPoiResult {
        val startTime = System.currentTimeMillis()
        // Geofence search has no backend choice: it always calls the web geofence manager and
        // repackages its pois and errorInfo.
        var poiSearchResult = HLPoiResult()
        poiSearchResult.poiQueryParams = params
        val result = HLWebGeofenceManager.getGeofenceSearchResult(params)
        poiSearchResult.poiItems = result.pois
        poiSearchResult.errorInfo = result.errorInfo
        // Reuses the HL_MAP_POI_SEARCH event value and sets its businessInfo inside apply. The
        // request is always labelled "hello", with the keyword, useType and geofenceId.
        val hlPoiSearchEvent = HLMapCustomEventValues.HL_MAP_POI_SEARCH.apply {
            val useType = params.useType
            val geofenceId = params.geofenceId
            val keyWord = params.keyWord
            businessInfo = hashMapOf(
                "business" to params.appKey,
                "requestParams" to HLMapUtils.toJson(HLUbtPoiParams(searchType = "hello", keyWord, useType, geofenceId)),
                "response" to HLMapUtils.toJson(HLUbtPoiResponse(responseCode = poiSearchResult?.errorInfo?.errorCode ?: 0, rt = System.currentTimeMillis() - startTime))
            )
        }
        // Sends after the result is assembled, so the measured rt covers the geofence request.
        send(hlPoiSearchEvent)
        return poiSearchResult
    }
}
