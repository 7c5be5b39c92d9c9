/*
 * Resolves a query point for a recommendation lookup, sends it with request context to
 * HLPHSmartRecommendPointManager, and turns the reply into a capped list of HLPHRecommendSpotInfo.
 * The single public entry, getRecommendSpotAndArea, is a suspend function. It first picks the
 * coordinate from the from-type of actionFeatureCallback: a corrected device location, an upstream
 * POI, or the passed point. It then builds an HLPHSmartRecommendPointQuery and runs it under a
 * 30-second timeout. The constructor values searchRadius, spotCount and mapBusiness feed the query
 * and the cap, while the callback is read several times during one call.
 */
package com.cytavel.hlph.map.usergrowth.recommend

import android.app.Application

import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hlph.map.usergrowth.recommend.lbs.HLPHSmartRecommendPointManager
import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHSmartRecommendPointQuery
import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHSmartRecommendPointResult
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHRecommendSpotInfo
import com.cytavel.hlph.map.usergrowth.recommend.utils.HLPHRecommendUbt
import com.cytavel.map.location.correction.HLMLCPositionUpdate
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.recommend.model.RecommendLatLng
import com.cytavel.user.service.UserServiceManager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * 推荐点查询类
 *
 * @param context 上下文
 * @param searchRadius 半径(单位 m，默认500)
 * @param spotCount 返回推荐点数量(默认为10)
 * @param actionFeatureCallback 用户触发动作回调
 * @param mapBusiness 来源的地图业务类型
 */
open class HLPHRecommendProvider(
    val context: Application,
    val searchRadius: Int = 500,
    val spotCount: Int = 10,
    val actionFeatureCallback: IHLPHRecommendProvider.RecommendSpotActionFeatureCallback? = null,
    val mapBusiness: Int = -1
) :
    IHLPHRecommendProvider {

    /**
     * Returns null only for a null point or one with a zero latitude or longitude. Otherwise it
     * returns a pair of the raw query result and the mapped spots, where the first can be null and
     * the second empty when the query fails or times out.
     */
    override suspend fun getRecommendSpotAndArea(latLng: LatLng?): Pair<HLPHSmartRecommendPointResult?, List<HLPHRecommendSpotInfo>>? {
        // A zero in either coordinate counts as no position, so (31.2, 0.0) returns null without
        // any query.
        if (null == latLng || latLng.latitude == 0.0 || latLng.longitude == 0.0) {
            return null
        }
        // Declared outside the try so that whatever was assigned before a failure still reaches
        // the return at the end.
        var recommendSpotInfoList: MutableList<HLPHRecommendSpotInfo> = mutableListOf()
        var result: HLPHSmartRecommendPointResult? = null
        try {

            // 如果当前真实经纬度(是高德系，先纠偏处理)
            val correctedPoint: HLLatLonPoint
            // From type 1 starts from the device's current location and runs it through
            // HLMLCPositionUpdate correction before querying.
            if (actionFeatureCallback?.getFromType() == 1) {
                // Uses the current location when both its coordinates are non-zero, otherwise the
                // passed latLng; the pair is ordered (latitude, longitude).
                val amapLatlng = LocationManager.getInstance().curLocation.let {
                    if (it != null && it.latitude != 0.0 && it.longitude != 0.0) {
                        val va0lat = it.latitude
                        val va0lng = it.longitude
                        Pair(va0lat, va0lng)
                    } else {
                        val va1lat = latLng.latitude
                        val va1lng = latLng.longitude
                        Pair(va1lat, va1lng)
                    }
                }
                // The current location is read again here. If it is null at this point, the passed
                // latLng is used uncorrected and no correction tracking is sent.
                val proAmapLatlng = LocationManager.getInstance().curLocation.let { amapLocation ->
                    amapLocation?.let { amap ->
                        HLMLCPositionUpdate.setAccuracyThreshold(50.0)
                        // Takes longitude before latitude, so the pair's second value goes first.
                        // Accuracy, scenario and speed come from the live location, with the
                        // current time as timestamp.
                        HLMLCPositionUpdate.updateAndCorrectLocation(
                            amapLatlng.second /*longitutitu*/,
                            amapLatlng.first /*latitude*/,
                            amap.accuracy /*圆半径*/,
                            amap.conScenario /*聚合状态*/,
                            amap.speed, /*速度*/
                            System.currentTimeMillis() //当前的时间戳
                        ).let { locationInfo ->
                            /*纠偏之后*/
                            val lat = locationInfo.lat
                            val lng = locationInfo.lon
                            // ubt
                            HLPHRecommendUbt.trackLocationCorrection(
                                latOri = amapLatlng.first,
                                lngOri = amapLatlng.second,
                                latCor = lat,
                                lngCor = lng,
                                isLegalGps = "1"
                            )
                            // The corrected values replace the input; the original and corrected
                            // coordinates were just reported together for tracking.
                            Pair(lat, lng)
                        }
                    } ?: Pair(latLng.latitude, latLng.longitude)
                }
                // 纠偏后的经纬度
                correctedPoint = HLLatLonPoint(proAmapLatlng.first, proAmapLatlng.second)
            } else {
                // From type 2 queries around the upstream parent POI when the POI and both its
                // coordinates are present, and otherwise falls back to latLng.
                if (actionFeatureCallback?.getFromType() == 2) {
                    val parPOI = actionFeatureCallback.getPoiInfo().parPOI
                    val parPoiLat = parPOI?.lat
                    val parPoiLng = parPOI?.lng
                    if (parPOI == null || parPoiLat == null || parPoiLng == null) {
                        correctedPoint = HLLatLonPoint(latLng.latitude, latLng.longitude)
                    } else {
                        // 用上游给的POI经纬度
                        correctedPoint = HLLatLonPoint(parPoiLat, parPoiLng)
                    }
                } else {
                    // Any other from type, including a null callback, queries at latLng exactly as
                    // given.
                    correctedPoint = HLLatLonPoint(latLng.latitude, latLng.longitude)
                }
            }

            // 第1步：查询推荐点
            withTimeout(30_000) {
                // The result is assigned inside withTimeout. If the query runs past 30 000 ms, the
                // timeout is caught below and result stays null with an empty list.
                result = HLPHSmartRecommendPointManager.queryRecommendPoints(HLPHSmartRecommendPointQuery().apply {
                    setRadius(searchRadius)
                    setPoint(correctedPoint)
                    setAppKey("YOUR_APP_KEY")  // 申请的平台凭证
                    setSecretKey("YOUR_SECRET_KEY") // 申请的平台凭证
                    // With no callback, an empty string is sent.
                    setUserActionFeature(actionFeatureCallback?.getUserActionFeature()?.toString() ?: "") // 用户动作特征
                    // Any null link in the service chain sends an empty guid rather than failing
                    // the query.
                    setUserGuid(UserServiceManager.getUserModuleService()?.accountService?.userInfoRemoteService?.userGuid?.toString() ?: "")// 用户guid
                    // 用户当前的位置
                    LocationManager.getInstance().curLocation?.let { location ->
                        setUserLocation(HLLatLonPoint(location.latitude, location.longitude))
                    }
                    // A missing trace id or top activity both become empty strings, so these
                    // setters always receive non-null values.
                    setMapSessionId(HLMapTraceIdManager.getTraceId() ?: "")  // 唯一标识
                    setPageId(ActivityUtils.getTopActivity()?.localClassName ?: "") // 当前页面名称
                    setBusinessIdentify(
                        HLPHRecommendUbt.getBusinessIdentify(mapBusiness)
                    ) //业务标识
                    // Without a callback the query is tagged from type 1, although the point above
                    // was then taken from latLng without correction.
                    setFromType(
                        actionFeatureCallback?.getFromType() ?: 1
                    )   // 1: 车辆  2:POI
                    setPoiInfo(actionFeatureCallback?.getPoiInfo())         // 交互POI
                    setBizType(
                        actionFeatureCallback?.getBizType()
                    )            // 业务类型

                }).also { pointResult ->
                    if (pointResult.recommendPoints.isNotEmpty()) {
                        // Caps the list at spotCount and keeps the reply's order: 25 points with
                        // spotCount 10 give the first 10, and 3 points give 3.
                        val finalCount = minOf(pointResult.recommendPoints.size, spotCount)
                        recommendSpotInfoList = MutableList(finalCount) { index ->
                            val point = pointResult.recommendPoints[index]
                            // The field mapping is not one-to-one by name: label takes the
                            // address, ext repeats the name, floor takes the tag, and distance is
                            // cut to Int with toInt().
                            HLPHRecommendSpotInfo(
                                id = point.id,
                                name = point.name,
                                center = RecommendLatLng(
                                    point.lat,
                                    point.lon
                                ),
                                distance = point.distance.toInt(),
                                cityName = point.cityName,
                                cityCode = point.cityCode,
                                label = point.address,
                                ext = point.name,
                                adCode = point.adCode,
                                floor = point.tag,
                                resultTypValue = pointResult.resultType,
                                styleDescription = point.distanceText
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Cancellation of the caller is passed on. Any other failure, including the timeout,
            // is printed and swallowed. A result already assigned before the failure is still
            // returned.
            if (e is CancellationException && e !is TimeoutCancellationException) {
                // Rethrowing keeps structured concurrency intact, so a cancelled caller is not
                // turned into an ordinary empty result.
                throw e
            }
            e.printStackTrace()
        }
        // Reached after success or after any swallowed failure, so callers must handle a null
        // first value and an empty list.
        return Pair(result, recommendSpotInfoList)
    }

    private val sceneName: String = "VehicleRecommendSelfPro"

}
