/*
 * Builds review requests from caller data and sends them through a PublicReviewService cached per
 * business type. getReviewInfo fetches the review prompt from a ReviewParamEntity, and
 * optReviewInfo submits a chosen option. Each one branches on whether bizType is "ecotaxi". On
 * that branch it fills an Eco request with a reduced set of fields and calls the Eco endpoint; on
 * the other it fills the full request. Both go through createService, so the first request for a
 * bizType creates the service and later requests reuse it.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.ui.publicreview.model.api.EcoGetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.EcoOptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.GetReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.api.OptReviewInfoRequest
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewParamEntity

object PublicReviewRepo {

    /**
     * Keyed by bizType and filled lazily by createService; it is never cleared, so each key keeps
     * the first service created for it.
     */
    private val publicReviewServiceMap: HashMap<String, PublicReviewService> = HashMap()

    // 按业务类型缓存服务实例
    private fun createService(bizType: String): PublicReviewService {
        var publicReviewService = publicReviewServiceMap[bizType]
        if (publicReviewService == null) {
            // Reached only the first time a bizType is seen; FetchManager builds the service for
            // that bizType.
            publicReviewService = FetchManager.getInstance().createService(bizType, PublicReviewService::class.java)
            publicReviewServiceMap[bizType] = publicReviewService
        }
        return publicReviewService
    }

    //请求评价框
    suspend fun getReviewInfo(
        reviewParamEntity: ReviewParamEntity,
        callback: ApiCallback? = null
    ): HiResponse<ReviewInfoEntity> {
        // The ecotaxi request carries only positionCode and the order guid, sent as journeyGuid;
        // userType, journeyLineId, paxOrderIdList and the other entity fields are not sent on this
        // branch.
        return if (reviewParamEntity.bizType == "ecotaxi") {
            val getReviewInfoRequest = EcoGetReviewInfoRequest()
            getReviewInfoRequest.positionCode = reviewParamEntity.positionCode
            getReviewInfoRequest.journeyGuid = reviewParamEntity.orderGuid
            createService(reviewParamEntity.bizType).getEcoReviewInfo(getReviewInfoRequest)
                .awaitResponse(callback = callback)
        } else {
            val getReviewInfoRequest = GetReviewInfoRequest()
            getReviewInfoRequest.orderGuid = reviewParamEntity.orderGuid
            getReviewInfoRequest.positionCode = reviewParamEntity.positionCode
            getReviewInfoRequest.userType = reviewParamEntity.userType
            getReviewInfoRequest.journeyLineId = reviewParamEntity.journeyLineId
            getReviewInfoRequest.paxOrderIdList = reviewParamEntity.paxOrderIdList
            getReviewInfoRequest.usedHelloNavigator = reviewParamEntity.usedHelloNavigator
            getReviewInfoRequest.source = reviewParamEntity.source
            getReviewInfoRequest.hitchRate = reviewParamEntity.hitchRate
            getReviewInfoRequest.packageId = reviewParamEntity.packageId
            // Uses the same service cache as the eco branch but the general endpoint; the result
            // of awaitResponse is returned unchanged, with the callback passed through.
            createService(reviewParamEntity.bizType).getReviewInfo(getReviewInfoRequest)
                .awaitResponse(callback = callback)
        }
    }

    //评价选项
    suspend fun optReviewInfo(
        bizType: String,
        orderGuid: String,
        userType: Int,
        qid: String = "",
        selectIndex: Int = -1,
        problemStyle: String,
        positionCode: Int = 1,
        journeyLineId: String = "",
        paxOrderIdList: List<String>? = null,
        callback: ApiCallback? = null,
        source: Int? = null,
        hitchRate: Int? = null,
        packageId: String? = null
    ): HiResponse<Any> {
        // For ecotaxi, orderGuid becomes journeyGuid, qid becomes problemGuid and selectIndex
        // becomes problemChoiceIndex, while userType, journeyLineId, paxOrderIdList, source,
        // hitchRate and packageId are ignored. Defaults go out as they are: qid "", selectIndex -1
        // and positionCode 1.
        return if (bizType == "ecotaxi") {
            val optReviewInfoRequest = EcoOptReviewInfoRequest()
            optReviewInfoRequest.journeyGuid = orderGuid
            optReviewInfoRequest.positionCode = positionCode
            optReviewInfoRequest.problemGuid = qid
            optReviewInfoRequest.problemStyle = problemStyle
            optReviewInfoRequest.problemChoiceIndex = selectIndex
            createService(bizType).optEcoReviewInfo(optReviewInfoRequest).awaitResponse(callback = callback)
        } else {
            // The general request carries every argument, including nulls for source, hitchRate
            // and packageId when the caller leaves them out.
            val optReviewInfoRequest = OptReviewInfoRequest()
            optReviewInfoRequest.orderGuid = orderGuid
            optReviewInfoRequest.qid = qid
            optReviewInfoRequest.selectIndex = selectIndex
            optReviewInfoRequest.problemStyle = problemStyle
            optReviewInfoRequest.positionCode = positionCode
            optReviewInfoRequest.userType = userType
            optReviewInfoRequest.journeyLineId = journeyLineId
            optReviewInfoRequest.paxOrderIdList = paxOrderIdList
            optReviewInfoRequest.source = source
            optReviewInfoRequest.hitchRate = hitchRate
            optReviewInfoRequest.packageId = packageId
            createService(bizType).optReviewInfo(optReviewInfoRequest).awaitResponse(callback = callback)
        }
    }
}
