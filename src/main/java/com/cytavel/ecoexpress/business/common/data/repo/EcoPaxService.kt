package com.cytavel.ecoexpress.business.common.data.repo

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
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The eco passenger order requests on the ecotaxi gateway.
 */
interface EcoPaxService {

    @POST(".")
    @MustLogin
    fun getOrderDetail(@Body request: EcoOrderDetailRequest): Call<HiResponse<EcoOrderDetailResult>>

    @POST(".")
    @MustLogin
    fun cancelOrder(@Body request: EcoOrderCancelRequest): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun getInsuranceLink(@Body request: EcoInsuranceLinkRequest): Call<HiResponse<EcoInsuranceLinkResult>>

    @POST(".")
    @MustLogin
    fun confirmTaxiCancelOrder(@Body request: AggTaxiConfirmCancelOrderReq): Call<HiResponse<AggTaxiCancelOrderInfo>>

    @POST(".")
    @MustLogin
    fun getTaxiCancelConfirmConfig(@Body request: AggTaxiGetCancelConfirmConfigReq): Call<HiResponse<CancelOrderConfirmDialogInfo>>

    @POST(".")
    @MustLogin
    fun confirmCarpoolCancelOrder(@Body request: CarpoolPaxCancelOrderReq): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun getCarpoolCancelConfirmConfig(@Body request: CarpoolPaxPreCancelOrderReq): Call<HiResponse<CancelOrderConfirmDialogInfo>>
}
