/*
 * Declares the Retrofit calls behind HitchSecurityRepo, one per security-center or sharing
 * operation, each posting its request object as the body. Every method uses @POST("."), which
 * Retrofit resolves against the base URL of the instance that creates this service. All twelve
 * calls therefore go to one address and differ only in their body type. Each returns an unexecuted
 * Call of HiResponse, which the repo runs with execute or the await helpers.
 */
package com.cytavel.hitch.business.share

import com.cytavel.hitch.business.securitycenter.model.api.GetAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetDriverCertRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetLatestPaxJourneyRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.OSSUploadTokenRequest
import com.cytavel.hitch.business.securitycenter.model.api.ReportAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.api.SecurityCenterMainRequest
import com.cytavel.hitch.business.securitycenter.model.api.SecurityCenterOrderRequest
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertInfo
import com.cytavel.hitch.business.securitycenter.model.entity.LatestPaxJourney
import com.cytavel.hitch.business.securitycenter.model.entity.OSSUploadToken
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.business.securitycenter.model.entity.SafeGuaranteeEntity
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterMainPage
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderPage
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.hitch.business.share.model.api.ShareConfigRequest
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface HitchSecurityService {

    /**
     * Because the path is ".", the endpoint depends entirely on the base URL and on the request
     * body type, not on anything in this annotation.
     */
    @POST(".")
    fun getSecurityCenterMain(@Body request: SecurityCenterMainRequest): Call<HiResponse<SecurityCenterMainPage>>

    @POST(".")
    @MustLogin
    fun getLatestPaxJourney(@Body request: GetLatestPaxJourneyRequest): Call<HiResponse<LatestPaxJourney>>

    @POST(".")
    @MustLogin
    fun getSafeGuarantee(@Body request: GetSafeGuaranteeRequest): Call<HiResponse<SafeGuaranteeEntity>>

    /**
     * The only call that HitchSecurityRepo runs with a blocking execute rather than a suspend
     * await.
     */
    @POST(".")
    @MustLogin
    fun getOssUploadToken(@Body request: OSSUploadTokenRequest): Call<HiResponse<OSSUploadToken>>

    /**
     * The body is the list built by HitchSecurityRepo.reportAudioRecords, one entity per stored
     * audio row.
     */
    @POST(".")
    @MustLogin
    fun reportAudioRecord(@Body request: ReportAudioRecordRequest): Call<HiResponse<ReportAudioRecordResult>>

    @POST(".")
    @MustLogin
    fun saveAutoAudioRecord(@Body request: SaveAutoAudioRecordRequest): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun saveAutoOrderShareSetting(@Body request: AutoOrderShareSettingRequest): Call<HiResponse<Any>>

    @POST(".")
    @MustLogin
    fun getAutoShareInfo(@Body request: GetAutoShareInfoRequest): Call<HiResponse<AutoShareInfoEntity>>

    @POST(".")
    @MustLogin
    fun getShareConfig(@Body request: ShareConfigRequest): Call<HiResponse<ShareConfigInfo>>



    @POST(".")
    fun getSecurityCenterOrder(@Body request: SecurityCenterOrderRequest): Call<HiResponse<SecurityCenterOrderPage>>

    @POST(".")
    @MustLogin
    fun getDriverCert(@Body request: GetDriverCertRequest): Call<HiResponse<DriverCertInfo>>

    @POST(".")
    @MustLogin
    fun getAutoAudioRecord(@Body request: GetAutoAudioRecordRequest): Call<HiResponse<AutoAudioRecordEntity>>


}
