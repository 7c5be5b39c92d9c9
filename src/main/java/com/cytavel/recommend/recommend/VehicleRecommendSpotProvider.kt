package com.cytavel.recommend.recommend

import android.app.Application
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.RecommendSpotProvider
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.mapbundle.HLMapTraceIdManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 自定义推荐上车点：向推荐点服务查询地图中心附近的推荐点，交给高德推荐点管理器展示与吸附
 *
 * @param timeout 查询超时(ms)，超时没有推荐点
 * @param callback 用户行为特征值
 */
class VehicleRecommendSpotProvider(
    val context: Application,
    val searchRadius: Int = 500,
    val spotCount: Int = 10,
    val timeout: Long = 1000,
    val callback: RecommendSpotActionFeatureCallback? = null
) : RecommendSpotProvider {

    /**
     * Asked by the spot manager off the main thread, so it blocks until the answer or the timeout.
     */
    override fun requestRecommendSpots(point: LatLng?): List<RecommendSpotInfo> {
        if (point == null || point.latitude == 0.0 || point.longitude == 0.0) {
            return emptyList()
        }
        val result = runBlocking {
            withTimeoutOrNull(timeout) {
                HLMapLbsManager.getSmartRecommendPoint(context, HLSmartRecommendPointQuery().apply {
                    radius = searchRadius.toFloat()
                    this.point = HLLatLonPoint(point.latitude, point.longitude)
                    appKey = "YOUR_APP_KEY"
                    secretKey = "YOUR_SECRET_KEY"
                    userActionFeature = callback?.getUserActionParams() ?: ""
                    mapSessionId = HLMapTraceIdManager.getTraceId() ?: ""
                })
            }
        } ?: return emptyList()
        return result.recommendPoints.take(spotCount).map {
            RecommendSpotInfo().apply {
                title = it.name
                location = LatLng(it.lat, it.lon)
                distance = it.distance.toInt()
            }
        }
    }

    /**
     * 用户触发动作，随每次查询上报
     */
    interface RecommendSpotActionFeatureCallback {
        fun getUserActionParams(): String
    }
}
