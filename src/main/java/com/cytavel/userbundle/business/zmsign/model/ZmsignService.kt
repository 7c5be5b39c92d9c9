package com.cytavel.userbundle.business.zmsign.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPaySignRequest
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** Signing and cancelling Alipay's password-free payment agreement. */
interface ZmsignService {

    /** Answers the sign url that Alipay opens. */
    @MustLogin
    @POST(".")
    fun sign(@Body request: AliNoPwdPaySignRequest): Observable<HiResponse<String>>

    @MustLogin
    @POST(".")
    fun unSign(@Body request: AliNoPwdPayUnSignRequest): Observable<HiResponse<Any>>
}
