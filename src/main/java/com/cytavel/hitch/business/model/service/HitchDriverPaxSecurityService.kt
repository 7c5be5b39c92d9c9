/*
 * Declares a Retrofit service for security features: insurance links, safe-guarantee info,
 * automatic audio-recording settings and reports, police-call records, upload tokens, warnings and
 * security-center pages. Each method posts one body to the relative path ".", so all of them share
 * the base URL. Each returns a Call around HiResponse that has not started. Four methods lack
 * MustLogin: the config fetch, the popup-status fetch and both security-center page fetches.
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.details.model.api.InsuranceLinkRequest
import com.cytavel.hitch.business.model.details.model.entity.InsuranceLink
import com.cytavel.hitch.business.securitycenter.model.api.ApolloConfigRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.OSSUploadTokenRequest
import com.cytavel.hitch.business.securitycenter.model.api.PopStatusRequest
import com.cytavel.hitch.business.securitycenter.model.api.QueryWarnInfoRequest
import com.cytavel.hitch.business.securitycenter.model.api.ReportAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveCallPoliceRequest
import com.cytavel.hitch.business.securitycenter.model.api.SecurityCenterMainRequest
import com.cytavel.hitch.business.securitycenter.model.api.SecurityCenterOrderRequest
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.business.securitycenter.model.entity.OSSUploadToken
import com.cytavel.hitch.business.securitycenter.model.entity.PopStatusInfo
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterMainPage
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderPage
import com.cytavel.hitch.business.securitycenter.model.entity.WarnInfo
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 安全提醒服务
 */
interface HitchDriverPaxSecurityService {
    /**
     * 拉取保险跳转链接
     */
    @MustLogin
    @POST(".")
    fun getInsuranceLink(@Body request: InsuranceLinkRequest): Call<HiResponse<InsuranceLink>>

    /**
     * Posts a GetSafeGuaranteeRequest and expects a SafeGuaranteeEntity payload.
     */
    @POST(".")
    @MustLogin
    fun getSafeGuaranteeInfo(@Body request: GetSafeGuaranteeRequest): Call<HiResponse<SafeGuaranteeEntity>>


    /**
     * Read side of the auto audio record setting; saveAutoAudioRecordInfo writes it and returns no
     * typed data.
     */
    @POST(".")
    @MustLogin
    fun getAutoAudioRecordInfo(@Body request: GetAutoAudioRecordRequest): Call<HiResponse<AutoAudioRecordEntity>>


    /**
     * The reply is untyped, so success is known only from the HiResponse wrapper.
     */
    @POST(".")
    @MustLogin
    fun saveAutoAudioRecordInfo(@Body request: SaveAutoAudioRecordRequest): Call<HiResponse<Any>>


    /**
     * Sends a SaveCallPoliceRequest and, like the save call above, returns HiResponse<Any>.
     */
    @POST(".")
    @MustLogin
    fun saveCallPoliceInfo(@Body request: SaveCallPoliceRequest): Call<HiResponse<Any>>


    /**
     * The payload is a String-to-String map, so config values arrive as text and the caller must
     * convert them. Declared without MustLogin.
     */
    @POST(".")
    fun getApolloConfig(@Body request: ApolloConfigRequest): Call<HiResponse<Map<String, String>>>

    /**
     * Declared without MustLogin, like getApolloConfig above.
     */
    @POST(".")
    fun getPopStatus(@Body request: PopStatusRequest): Call<HiResponse<PopStatusInfo>>

    /**
     * Returns an OSSUploadToken payload.
     */
    @POST(".")
    @MustLogin
    fun getOSSUploadToken(@Body request: OSSUploadTokenRequest): Call<HiResponse<OSSUploadToken>>

    /**
     * Returns a WarnInfo payload for the posted QueryWarnInfoRequest.
     */
    @POST(".")
    @MustLogin
    fun queryWarnInfo(@Body request: QueryWarnInfoRequest): Call<HiResponse<WarnInfo>>


    /**
     * Posts a ReportAudioRecordRequest and gets a ReportAudioRecordResult payload back.
     */
    @POST(".")
    @MustLogin
    fun reportAudioRecordList(@Body request: ReportAudioRecordRequest): Call<HiResponse<ReportAudioRecordResult>>

    /**
     * Declared without MustLogin, unlike the record and token calls above.
     */
    @POST(".")
    fun getSecurityCenterData(@Body request: SecurityCenterMainRequest): Call<HiResponse<SecurityCenterMainPage>>

    /**
     * The order-level page fetch, also declared without MustLogin.
     */
    @POST(".")
    fun getSecurityCenterOrderData(@Body request: SecurityCenterOrderRequest): Call<HiResponse<SecurityCenterOrderPage>>


}
