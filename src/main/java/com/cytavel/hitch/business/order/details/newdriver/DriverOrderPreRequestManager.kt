package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.details.model.api.PreOrderDetailV2Request
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo

/**
 * 进入司机预约详情页前的订单检查：先请求一次预约详情，订单已被接或已取消时返回失效
 */
object DriverOrderPreRequestManager {

    data class RequestData(
        val skipSourceType: Int = 0,
        val matchDriverInfo: MatchDriverInfo? = null,
        val fromRouteTab: Boolean = false,
        val fromType: Int = 10,
        val lineId: String? = null,
        val passengerOrderId: String? = null,
        val hitchPercent: String? = null,
        val startDistance: String? = null,
        val endDistance: String? = null,
        val ext: String? = null,
        val productCodes: List<Int>? = null,
        val historyJourneyDriverOrderId: String? = null,
        val routeStrategyId: String? = null,
    )

    data class CheckData(
        val orderInvalid: Boolean = false,
        val invalidMsg: String = "",
        val sessionId: String = "",
    )

    /** Whether the page an H5 order click comes from asks for the invalid-order check: it names itself. */
    fun shouldCheckInvalidOrder(pageSwitchKey: String): Boolean = pageSwitchKey.isNotEmpty()

    suspend fun checkOrder(requestData: RequestData): CheckData {
        val info = requestData.matchDriverInfo
        val request = PreOrderDetailV2Request().apply {
            passengerJourneyGuid = info?.matchOrder?.journeyId ?: requestData.passengerOrderId
            driverJourneyGuid = info?.driverGuid?.takeIf { it.isNotEmpty() }
            journeyLineId = info?.journeyLineId?.takeIf { it.isNotEmpty() } ?: requestData.lineId
            hitchPercent = info?.hitchPercent?.takeIf { it > 0 }?.toString() ?: requestData.hitchPercent
            startDistance = info?.matchOrder?.startDistance ?: requestData.startDistance
            endDistance = info?.matchOrder?.endDistance ?: requestData.endDistance
            skipSourceType = requestData.skipSourceType
        }
        val response = HitchDriverRepo.getPreOrderDetailV2(request)
        val invalid = response.code == PreOrderDetailV2Request.ERROR_CODE_ORDER_RECEIVED ||
            response.code == PreOrderDetailV2Request.ERROR_CODE_ORDER_CANCELED
        return CheckData(invalid, if (invalid) response.msg.orEmpty() else "", info?.sessionId.orEmpty())
    }
}
