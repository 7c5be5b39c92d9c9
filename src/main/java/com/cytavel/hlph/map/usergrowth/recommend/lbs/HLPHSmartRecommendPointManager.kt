package com.cytavel.hlph.map.usergrowth.recommend.lbs

import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHSmartRecommendPoint
import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHSmartRecommendPointQuery
import com.cytavel.hlph.map.usergrowth.recommend.lbs.model.HLPHSmartRecommendPointResult
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.recommend.utils.getApp

/**
 * Queries recommended boarding points for the HLPH map through the map LBS smart recommend service.
 */
object HLPHSmartRecommendPointManager {

    suspend fun queryRecommendPoints(query: HLPHSmartRecommendPointQuery): HLPHSmartRecommendPointResult {
        val lbsQuery = HLSmartRecommendPointQuery().apply {
            point = query.point
            radius = query.radius.toFloat()
            appKey = query.appKey
            secretKey = query.secretKey
            userActionFeature = query.userActionFeature
            userGuid = query.userGuid
            mapSessionId = query.mapSessionId
        }
        val lbsResult = HLMapLbsManager.getSmartRecommendPoint(getApp(), lbsQuery)
        return HLPHSmartRecommendPointResult().apply {
            this.query = query
            errorInfo = lbsResult.errorInfo
            resultType = lbsResult.sorbType
            recommendPoints = lbsResult.recommendPoints.map { point ->
                HLPHSmartRecommendPoint(
                    id = point.id,
                    name = point.name,
                    lat = point.lat,
                    lon = point.lon,
                    distance = point.distance,
                    cityName = point.cityName,
                    cityCode = point.cityCode,
                    address = point.longAddr.ifEmpty { point.shortAddr },
                    adCode = point.countyCode,
                    tag = point.figure
                )
            }
        }
    }
}
