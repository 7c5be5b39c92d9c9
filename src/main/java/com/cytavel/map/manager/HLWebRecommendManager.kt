package com.cytavel.map.manager

import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLRecommendRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.recommend.HLRecommendPointQuery
import com.cytavel.map.model.recommend.HLRecommendPointResult
import com.cytavel.map.model.recommend.RecommendArg0
import com.cytavel.map.model.recommend.RecommendArg1

object HLWebRecommendManager {

    suspend fun getRecommendPoint(query: HLRecommendPointQuery): HLRecommendPointResult {
        val result = HLRecommendPointResult()
        result.recommendQuery = query
        val arg0 = GsonUtils.toJson(RecommendArg0(query.point, query.radius))
        val timestamp = System.currentTimeMillis().toString()
        val request = HLRecommendRequest()
        request.arg0 = arg0
        request.arg1 = RecommendArg1(timestamp, query.appKey, HLWebLbsManager.sdkSource,
            HLWebLbsManager.createSignature(arg0, query.secretKey, timestamp))
        val response = HLMapLbsRepo.getRecommendPointResult(request)
        if (response.isSuccess) {
            result.recommendPoints = response.data?.data?.recommendStopsResultList ?: ArrayList()
        }
        result.errorInfo = HLLBSErrorInfo(response.code, response.msg.orEmpty())
        return result
    }
}
