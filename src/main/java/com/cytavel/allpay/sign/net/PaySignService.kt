package com.cytavel.allpay.sign.net

import com.cytavel.allpay.freeze.model.api.FreezeRequest
import com.cytavel.allpay.freeze.model.api.FreezeResponse
import com.cytavel.allpay.sign.model.api.CheckSignResultRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignResultData
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** 签约、冻结与结果查询接口（经网关，action 取自各请求的 @ActionValue） */
interface PaySignService {
    @POST(".")
    fun authFreeze(@Body request: FreezeRequest): Observable<HiResponse<FreezeResponse>>

    @POST(".")
    fun checkSignResult(@Body request: CheckSignResultRequest): Observable<HiResponse<List<Any>?>>

    /** 余额代扣签约申请，返回签约页地址 */
    @POST(".")
    fun getBalanceSign(@Body request: GetBalanceSignRequest): Observable<HiResponse<String>>

    @POST(".")
    fun getBalanceSignResult(@Body request: GetBalanceSignResultRequest): Observable<HiResponse<BalanceSignResultData>>

    @POST(".")
    fun getOrderVoucherResult(@Body request: GetOrderVoucherResultRequest): Observable<HiResponse<OrderVoucherResultData>>
}
