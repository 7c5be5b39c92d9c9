/*
 * Wraps the hitch security-center and sharing endpoints of HitchSecurityService in one stateless
 * singleton. Each method gets the service from FetchManager under the "hitch" business type,
 * builds or passes through a request body, and returns the server's HiResponse. All methods but
 * fetchOssUploadToken are suspend functions that hand an optional ApiCallback to the await
 * helpers. fetchOssUploadToken blocks on Call.execute instead. No state is kept between calls, so
 * the methods can run in any order, and only reportAudioRecords reshapes its input before sending.
 */
package com.cytavel.hitch.business.share

import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.securitycenter.model.api.GetAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetDriverCertRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetLatestPaxJourneyRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.OSSUploadTokenRequest
import com.cytavel.hitch.business.securitycenter.model.api.ReportAudioRecordEntity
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
import com.cytavel.hitch.room.entity.AudioRecordEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitWithOptions
import com.cytavel.networking.http.core.callback.ApiCallback

object HitchSecurityRepo {

    /**
     * Runs synchronously on the calling thread, so it must not be called from the Android main
     * thread. Call.execute throws an IOException on a network failure rather than returning null.
     */
    fun fetchOssUploadToken(): HiResponse<OSSUploadToken>? = FetchManager.getInstance()
        .loadBizType("hitch")
        .create(HitchSecurityService::class.java)
        .getOssUploadToken(OSSUploadTokenRequest())
        .execute()
        .run {
            // A non-2xx HTTP status gives null, and so does a 2xx with no body, since body() is
            // then null. Any error status carried inside the HiResponse itself is left for the
            // caller to check.
            if (isSuccessful) body()
            else null
        }


    /**
     * Only this method and fetchSecurityCenterOrder build their request from plain arguments. The
     * others take a ready request object or build one with no arguments. The callback, when given,
     * goes to await unchanged.
     */
    suspend fun fetchSecurityCenterMain(businessType: Int,
                                        callback: ApiCallback? = null): HiResponse<SecurityCenterMainPage> {
        val request = SecurityCenterMainRequest(businessType)
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .getSecurityCenterMain(request).await(callback)
    }

    suspend fun fetchLatestPaxJourney(request: GetLatestPaxJourneyRequest,
                                      callback: ApiCallback? = null): HiResponse<LatestPaxJourney> {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .getLatestPaxJourney(request).await(callback)
    }

    suspend fun fetchSafeGuarantee(request: GetSafeGuaranteeRequest,
                                   callback: ApiCallback? = null): HiResponse<SafeGuaranteeEntity> {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .getSafeGuarantee(request).await(callback)
    }

    suspend fun saveAutoAudioRecord(request: SaveAutoAudioRecordRequest,
                                    callback: ApiCallback? = null): HiResponse<Any> {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .saveAutoAudioRecord(request).await(callback)
    }

    suspend fun saveAutoOrderShareSetting(request: AutoOrderShareSettingRequest,
                                          callback: ApiCallback? = null): HiResponse<Any> {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .saveAutoOrderShareSetting(request).await(callback)
    }
    suspend fun fetchAutoShareInfo(request: GetAutoShareInfoRequest,
                                   callback: ApiCallback? = null): HiResponse<AutoShareInfoEntity> {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .getAutoShareInfo(request).await(callback)
    }

    suspend fun fetchShareConfig(request: ShareConfigRequest,
                                 callback: ApiCallback? = null): HiResponse<ShareConfigInfo> {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .getShareConfig(request).await(callback)
    }    
    
    /**
     * The only method in this object that awaits with awaitWithOptions instead of await. Its
     * request is built with no arguments.
     */
    suspend fun fetchDriverCert(callback: ApiCallback? = null): HiResponse<DriverCertInfo> {
        val request = GetDriverCertRequest()
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .getDriverCert(request).awaitWithOptions(callback)
    }

    /**
     * orderGuid and orderStatus go into the request as given, with no check for blank or
     * unexpected values.
     */
    suspend fun fetchSecurityCenterOrder(orderGuid: String,
                                         orderStatus: Int,
                                         callback: ApiCallback? = null): HiResponse<SecurityCenterOrderPage> {
        val request = SecurityCenterOrderRequest(orderGuid, orderStatus)
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .getSecurityCenterOrder(request).await(callback)
    }

    /**
     * Sends one report entity per input row, in input order, so several rows of the same recording
     * stay separate entries. An empty list still makes the call, with an empty report list.
     * recordEndTime is shared by all rows of one recording, while the split times stay per row.
     */
    suspend fun reportAudioRecords(list: List<AudioRecordEntity>,
                                   callback: ApiCallback? = null): HiResponse<ReportAudioRecordResult> {

        // latest split end time per recording (order id + record start time)
        val orderRecordTimeMap = LinkedHashMap<String, Long>()
        // This pass must finish before any entity is built, so that every row of a recording gets
        // the maximum end over the whole list, whatever the row order. Example: rows for order A
        // with recordStartTime 1000 and splits (start 1000, duration 500) and (start 1500,
        // duration 400) end at 1500 and 1900, so key "A_1000" holds 1900.
        list.forEach {
            val key = "${it.orderId}_${it.recordStartTime}"
            // The run receiver is not used. value is just the end stored so far for this key, or 0
            // when none is stored yet.
            val value = (it.splitStartTime + it.duration).run {
                orderRecordTimeMap[key] ?: 0L
            }
            // Only a strictly greater end replaces the stored one, so a key whose split ends are
            // all 0 or below is never stored.
            if ((it.splitStartTime + it.duration) > value) {
                orderRecordTimeMap[key] = (it.splitStartTime + it.duration)
            }
        }

        val request = ReportAudioRecordRequest(list.map {
            ReportAudioRecordEntity().apply {
                ossPath = it.getOssPath()
                ossResult = it.ossResult
                recordStartTime = it.recordStartTime
                // Uses the same key format as the first pass. A key that was never stored makes
                // this lookup give null.
                recordEndTime = orderRecordTimeMap["${it.orderId}_${it.recordStartTime}"]
                orderGuid = it.orderId
                orderStatus = it.orderStatus
                role = it.roleType
                splitRecordStartTime = it.splitStartTime
                // Computed per row as start plus duration, the same sum compared in the first
                // pass, so it is in the same unit as splitStartTime.
                splitRecordEndTime = it.splitStartTime + it.duration
            }
        }.toMutableList())
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .reportAudioRecord(request).await(callback)
    }

    suspend fun fetchAutoAudioRecord(callback: ApiCallback? = null): HiResponse<AutoAudioRecordEntity> {
        return FetchManager.getInstance()
            .loadBizType("hitch")
            .create(HitchSecurityService::class.java)
            .getAutoAudioRecord(GetAutoAudioRecordRequest()).await(callback)
    }
}
