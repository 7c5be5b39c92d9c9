package com.cytavel.facebundle.net.service

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The face-auth gateway calls; each request's @ActionValue names its action. */
interface AuthService {
    @POST(".")
    fun getAgreement(@Body request: AuthAgreementRequest): Call<HiResponse<AuthAgreementResp>>

    @POST(".")
    fun antAppInit(@Body request: AuthAppAntInitRequest): Call<HiResponse<AuthAppAntInitResp>>

    @POST(".")
    fun volcAppInit(@Body request: AuthAppVolcInitRequest): Call<HiResponse<AuthAppVolcInitResp>>

    @POST(".")
    fun authCallback(@Body request: AuthCallbackRequest): Call<HiResponse<AuthCallbackData>>

    @POST(".")
    fun authProcess(@Body request: AuthProcessRequest): Call<HiResponse<AuthProcessResp>>

    @POST(".")
    fun submitAgreement(@Body request: SubmitAgreementRequest): Call<HiResponse<AuthAgreementSubmitResp>>
}
