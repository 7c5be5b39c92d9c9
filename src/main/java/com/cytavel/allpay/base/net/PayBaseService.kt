package com.cytavel.allpay.base.net

import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** 支付渠道查询接口（经网关，action 取自请求的 @ActionValue） */
interface PayBaseService {
    @POST(".")
    fun getPayTypeData(@Body request: NewPayTypeListRequest): Observable<HiResponse<PayTypeData>>
}
