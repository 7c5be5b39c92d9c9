package com.cytavel.ecoexpress.business.common.data.repo

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model.CarpoolPaxCancelOrderReq
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model.CarpoolPaxPreCancelOrderReq
import com.cytavel.ecoexpress.business.common.data.order.model.EcoInsuranceLinkRequest
import com.cytavel.ecoexpress.business.common.data.order.model.EcoInsuranceLinkResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderCancelRequest
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailRequest
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelOrderConfirmDialogInfo
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model.AggTaxiConfirmCancelOrderReq
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model.AggTaxiGetCancelConfirmConfigReq
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiCancelOrderInfo
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.await

/**
 * The eco passenger's order data, one repository a product: each call goes to the ecotaxi
 * gateway, built at call time, and comes back as the ApiResult its view model branches on.
 */
object EcoPaxRepo {

    private fun service(): EcoPaxService = FetchManager.getInstance().loadBizType("ecotaxi").create(EcoPaxService::class.java)

    fun orderRepository() = OrderRepository

    fun aggTaxiProOrderRepository() = AggTaxiProOrderRepository

    fun carpoolPaxRepository() = CarpoolPaxRepository

    /** The order requests that taxi and carpool share. */
    object OrderRepository {
        /** 订单详情 */
        suspend fun getOrderDetail(request: EcoOrderDetailRequest): ApiResult<EcoOrderDetailResult> =
            ApiResult.result(service().getOrderDetail(request).await())

        /** 取消订单 */
        suspend fun confirmCancelOrder(request: EcoOrderCancelRequest): ApiResult<Any> =
            ApiResult.result(service().cancelOrder(request).await())

        /** 保险链接地址 */
        suspend fun getInsuranceLink(request: EcoInsuranceLinkRequest): ApiResult<EcoInsuranceLinkResult> =
            ApiResult.result(service().getInsuranceLink(request).await())
    }

    /** The taxi order's cancel after its second confirm. */
    object AggTaxiProOrderRepository {
        suspend fun confirmCancelOrder(request: AggTaxiConfirmCancelOrderReq): ApiResult<AggTaxiCancelOrderInfo> =
            ApiResult.result(service().confirmTaxiCancelOrder(request).await())

        suspend fun getCancelConfirmConfig(request: AggTaxiGetCancelConfirmConfigReq): ApiResult<CancelOrderConfirmDialogInfo> =
            ApiResult.result(service().getTaxiCancelConfirmConfig(request).await())
    }

    /** The carpool passenger order's cancel after its second confirm. */
    object CarpoolPaxRepository {
        suspend fun confirmCancelOrder(request: CarpoolPaxCancelOrderReq): ApiResult<Any> =
            ApiResult.result(service().confirmCarpoolCancelOrder(request).await())

        suspend fun getCancelConfirmConfig(request: CarpoolPaxPreCancelOrderReq): ApiResult<CancelOrderConfirmDialogInfo> =
            ApiResult.result(service().getCarpoolCancelConfirmConfig(request).await())
    }
}
