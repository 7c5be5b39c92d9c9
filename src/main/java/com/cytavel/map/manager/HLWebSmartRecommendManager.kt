package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLSmartRecommendRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.recommend.HLSmartRecommendPointQuery
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.recommend.SmartRecommendArg0
import com.cytavel.map.model.recommend.SmartRecommendArg1

object HLWebSmartRecommendManager {

    suspend fun getSmartRecommendPoint(query: HLSmartRecommendPointQuery): HLSmartRecommendPointResult {
        val result = HLSmartRecommendPointResult()
        result.recommendQuery = query
        val arg0 = GsonUtils.toJson(SmartRecommendArg0(query.point, query.radius, query.abType, query.userActionFeature,
            query.batchRet, query.userGuid, query.cityCode, query.adCode, query.mapSessionId, query.userLocation,
            query.pageId, query.businessIdentify, query.fromType, query.poiInfo, query.bizType))
        val timestamp = System.currentTimeMillis().toString()
        val request = HLSmartRecommendRequest()
        request.arg0 = arg0
        request.arg1 = SmartRecommendArg1(timestamp, query.appKey, HLWebLbsManager.sdkSource,
            HLWebLbsManager.createSignature(arg0, query.secretKey, timestamp))
        val response = HLMapLbsRepo.getSmartRecommendResult(request)
        if (response.isSuccess) {
            response.data?.let { entity ->
                result.infoCode = entity.infoCode
                entity.data?.let { data ->
                    result.recommendPoints = data.recommendStopsResultList
                    result.aoiInfo = data.aoiInfo
                    result.otherAoiInfos = data.otherAoiInfos
                    result.source = data.source
                    result.sorbType = data.sorbType
                    result.sorbReplaceType = data.sorbReplaceType
                    result.sorbDisThreshold = data.sorbDisThreshold
                    result.resultType = data.resultType
                }
            }
        }
        result.errorInfo = HLLBSErrorInfo(response.code, response.msg.orEmpty())
        return result
    }
}
