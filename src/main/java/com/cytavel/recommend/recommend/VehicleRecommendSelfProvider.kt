/*
 * Turns a map point into recommended spots from the smart-recommend search in HLMapLbsManager.
 * getRecommendSpotAndArea picks the search center by the callback's scene type: the device
 * location (possibly corrected), a parent POI, or the map point itself. It then sends one query,
 * bounded by a 30-second timeout, and keeps at most spotCount of the returned points.
 * fetchRecommendSpot packs that pair into a RecommendSpotResultModel. The constructor values and
 * the callback are read afresh on each call, and no state is kept between calls.
 */
package com.cytavel.recommend.recommend

import android.app.Application
import android.util.Log
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.map.location.correction.HLMLCPositionUpdate
import com.cytavel.map.location.tencent.HLTencentLocationManager
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.recommend.component.HLRecommendSpotInfo
import com.cytavel.recommend.component.RecommendSpotResultModel
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.recommend.utils.MapABUtil
import com.cytavel.recommend.utils.RecommendUbt
import com.cytavel.user.service.UserServiceManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlin.math.min

/**
 * 自己的车锁
 */
open class VehicleRecommendSelfProvider(
        val context: Application,
        val searchRadius: Int = 500,
        val spotCount: Int = 10,
        val actionFeatureCallback: IRecommendProvider.RecommendSpotActionFeatureCallback? = null,
        val mapBusiness: Int = -1
) : IRecommendProvider {

    private val tag = "VehicleRecommendSelfPro"

    private fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * Returns null only for a missing point or one whose latitude or longitude is exactly 0.0.
     * Otherwise, unless the calling coroutine is cancelled, it returns a pair: the raw search
     * result and the spots built from it.
     */
    override suspend fun getRecommendSpotAndArea(mapLatLng: LatLng?): Pair<HLSmartRecommendPointResult?, MutableList<HLRecommendSpotInfo>>? {
        if (mapLatLng == null || mapLatLng.latitude == 0.0 || mapLatLng.longitude == 0.0) {
            return null
        }
        // Both keep these defaults when the search throws or times out, so the caller then gets a
        // null result with an empty list.
        var hlSmartRecommendPointResult: HLSmartRecommendPointResult? = null
        var recommendFinalSpotList: MutableList<HLRecommendSpotInfo> = mutableListOf()

        try {
            /**
             * 查询推荐点
             */
            var searchLatLon: HLLatLonPoint = if (actionFeatureCallback?.getFromType() == 1) {
                // 优先获取精准定位
                val gdMapLat: Double
                // For scene type 1 the device fix is preferred, and the map point is the fallback
                // when no fix is available.
                val gdMapLon: Double
                // 腾讯定位切流
                if (MapABUtil.isTencentLocationEnabled(context)) {
                    val currentLocation = HLTencentLocationManager.getCurrentLocation()
                    log(tag, "getRecommendSpotAndAreaTencent: $currentLocation")
                    // A latitude or longitude of exactly 0.0 counts as no fix, so the map point is
                    // used instead.
                    if (currentLocation.latitude == 0.0 || currentLocation.longitude == 0.0) {
                        // 定位异常兜底用中心点
                        gdMapLat = mapLatLng.latitude
                        gdMapLon = mapLatLng.longitude
                    } else {
                        gdMapLat = currentLocation.latitude
                        gdMapLon = currentLocation.longitude
                    }
                } else {
                    // 原来高德逻辑
                    val curLocation = LocationManager.getInstance().curLocation

                    log(tag, "getRecommendSpotAndAreaAmap: $curLocation")
                    if (curLocation == null) {
                        // 定位异常兜底用中心点
                        gdMapLat = mapLatLng.latitude
                        gdMapLon = mapLatLng.longitude
                    } else {
                        gdMapLat = curLocation.latitude
                        gdMapLon = curLocation.longitude
                    }
                }

                /**
                 * ab 切流矫正
                 */
                val curLocation = LocationManager.getInstance().curLocation
                // Correction needs the accuracy, scenario and speed held by LocationManager. When
                // it has no location, the map point is returned, even if the Tencent branch above
                // found a fix.
                if (curLocation == null) {
                    HLLatLonPoint(mapLatLng.latitude, mapLatLng.longitude)
                } else {
                    // Only abFlow 1 corrects the point, and any other value keeps the fix chosen
                    // above. A present threshold is set before the correction call so that the
                    // call uses it.
                    val (abFlow, threshold) = MapABUtil.getLocationCorrectionConfig(context)
                    when (abFlow) {
                        // HLMLCPositionUpdate 矫正
                        1 -> {
                            threshold?.let {
                                HLMLCPositionUpdate.setAccuracyThreshold(it)
                            }
                            // This call takes longitude before latitude, while HLLatLonPoint takes
                            // latitude first.
                            val locationUpdate = HLMLCPositionUpdate.updateAndCorrectLocation(
                                gdMapLon, gdMapLat, curLocation.accuracy, curLocation.conScenario,
                                curLocation.speed, System.currentTimeMillis()
                            )
                            // 使用矫正之后的点
                            RecommendUbt.trackLocationCorrection(gdMapLat, gdMapLon, locationUpdate.lat, locationUpdate.lon, "1")
                            HLLatLonPoint(locationUpdate.lat, locationUpdate.lon)
                        }
                        else -> {
                            HLLatLonPoint(gdMapLat, gdMapLon)
                        }
                    }
                }
            } else if (actionFeatureCallback?.getFromType() == 2 && MapABUtil.isParPoiEnabled(context)) {
                // The parent POI is used only when both its lat and lng are present; otherwise the
                // search centers on the map point.
                val parPOI = actionFeatureCallback.getPoiInfo()?.parPOI
                if (parPOI?.lat != null && parPOI.lng != null) {
                    HLLatLonPoint(parPOI.lat!!, parPOI.lng!!)
                } else {
                    HLLatLonPoint(mapLatLng.latitude, mapLatLng.longitude)
                }
            } else {
                // 这个跟随中心点变化
                HLLatLonPoint(mapLatLng.latitude, mapLatLng.longitude)
            }

            /**
             * 获取推荐点
             */
            withTimeout(30000L) {
                // The query runs inside withTimeout. After 30 seconds a
                // TimeoutCancellationException leaves the block before anything is stored, and the
                // catch below swallows it.
                val result = HLMapLbsManager.getSmartRecommendPoint(context, HLSmartRecommendPointQuery().apply {
                    //推荐点半径
                    this.radius = this@VehicleRecommendSelfProvider.searchRadius.toFloat()
                    //推荐点中心点
                    point = searchLatLon
                    appKey = "YOUR_APP_KEY"
                    secretKey = "YOUR_SECRET_KEY"
                    //用户行为特征值参数.
                    userActionFeature = "${actionFeatureCallback?.getUserActionFeature()}"

                    userGuid = "${UserServiceManager.getUserModuleService()?.accountService?.userInfoRemoteService?.userGuid}"
                    /**
                     * 获取用户定位
                     */
                    // 腾讯定位切流
                    if (MapABUtil.isTencentLocationEnabled(context)) {
                        // userLocation is the device position sent beside the search point, kept
                        // apart from it. The Tencent fix comes first, then LocationManager, and
                        // the field is left unset when neither has a location.
                        val currentLocation = HLTencentLocationManager.getCurrentLocation()
                        if (currentLocation.latitude == 0.0 || currentLocation.longitude == 0.0) {
                            // 定位异常
                            LocationManager.getInstance().curLocation?.apply {
                                userLocation = HLLatLonPoint(latitude, longitude)
                            }
                        } else {
                            userLocation = HLLatLonPoint(currentLocation.latitude, currentLocation.longitude)
                        }
                    } else {
                        // 原来高德逻辑
                        LocationManager.getInstance().curLocation?.apply {
                            userLocation = HLLatLonPoint(latitude, longitude)
                        }
                    }

                    //地图跟随sessionId
                    mapSessionId = HLMapTraceIdManager.getTraceId() ?: ""
                    //当前页面id
                    pageId = ActivityUtils.getTopActivity()?.localClassName ?: ""
                    //入口
                    businessIdentify = RecommendUbt.getBusinessIdentify(mapBusiness)
                    // 推荐点场景类型
                    fromType = actionFeatureCallback?.getFromType() ?: 1
                    poiInfo = actionFeatureCallback?.getPoiInfo()
                    // 业务线类型
                    bizType = actionFeatureCallback?.getBizType()
                })
                // With no points the spot list stays empty, but the result is still stored below.
                if (result.recommendPoints.isNotEmpty()) {
                    // Keeps at most spotCount points, in the order the service returned them. For
                    // example, 25 points with spotCount 10 gives the first 10, and 4 points gives
                    // all 4.
                    val maxSize = min(result.recommendPoints.size, spotCount)
                    // The point name fills both the name and shortAddr. The distance is truncated
                    // by toInt, so 123.9 becomes 123, and every spot takes the result's resultType
                    // as its bizType.
                    recommendFinalSpotList = mutableListOf<HLRecommendSpotInfo>().apply {
                        repeat(maxSize) {
                            result.recommendPoints[it].let { point ->
                                this@apply.add(HLRecommendSpotInfo(
                                        point.id, point.name,
                                        RecommendLatLng(point.lat, point.lon),
                                        point.distance.toInt(),
                                        point.cityName,
                                        point.cityCode,
                                        longAddr = point.address,
                                        shortAddr = point.name,
                                        countyCode = point.adCode,
                                        tag = point.tag,
                                        distanceText = point.distanceText,
                                        bizType = result.resultType
                                ))
                            }
                        }
                    }
                }
                // This is set only after the list is built, so a stored result always comes with
                // its spots.
                hlSmartRecommendPointResult = result
            }
        } catch (e: Exception) {
            // Cancellation of the caller is rethrown so the coroutine still stops. A timeout,
            // which is a CancellationException subclass, and any other error are only printed, and
            // the defaults are returned.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            e.printStackTrace()
        }
        return hlSmartRecommendPointResult to recommendFinalSpotList
    }

    /**
     * The spots around point in the shape HLRecommendSpotManager reads: the query's city code as
     * title, the adsorb type as status, the replace type as pageIndex, the info code as totalCount
     * and the adsorb distance as pageSize. Null when the search gave no result.
     */
    suspend fun fetchRecommendSpot(point: LatLng): RecommendSpotResultModel? {
        // A null pair (unusable input point) and a null result (failed or timed-out search) both
        // give null. A returned model therefore always has a query result, though its spot list
        // may be empty.
        val (result, spots) = getRecommendSpotAndArea(point) ?: return null
        result ?: return null
        return RecommendSpotResultModel().apply {
            // A missing query or city code becomes an empty title.
            setTitle(result.recommendQuery?.cityCode.orEmpty())
            setStatus(result.sorbType)
            setPageIndex(result.sorbReplaceType)
            setTotalCount(result.infoCode)
            setPageSize(result.sorbDisThreshold)
            setAoiInfo(result.aoiInfo)
            setAoiInfos(result.otherAoiInfos)
            setSpotInfos(spots)
        }
    }
}
