/*
 * Wraps the driver and passenger safety endpoints of HitchNetClient.driverPaxSecurityService in
 * one stateless object. Each method builds a request object, calls the service and hands the call
 * to await with an optional ApiCallback. The exception is getOSSUploadToken, which executes the
 * call directly. reportAudioRecordList does extra work: it merges split audio segments into
 * per-recording end times before sending them.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.details.model.api.InsuranceLinkRequest
import com.cytavel.hitch.business.model.details.model.entity.InsuranceLink
import com.cytavel.hitch.business.securitycenter.model.api.ApolloConfigRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetSafeGuaranteeRequest
import com.cytavel.hitch.business.securitycenter.model.api.OSSUploadTokenRequest
import com.cytavel.hitch.business.securitycenter.model.api.PopStatusRequest
import com.cytavel.hitch.business.securitycenter.model.api.QueryWarnInfoRequest
import com.cytavel.hitch.business.securitycenter.model.api.ReportAudioRecordEntity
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
import com.cytavel.hitch.room.entity.AudioRecordEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.KotlinExtensions
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

import java.io.IOException

object HitchDriverPaxSecurityRepo {
    // Synchronous request, runs on the calling thread
    @Throws(IOException::class)
    fun getOSSUploadToken(): HiResponse<OSSUploadToken>? {
        // execute() throws IOException on a transport failure, which the @Throws annotation passes
        // on to the caller.
        val response = HitchNetClient.driverPaxSecurityService.getOSSUploadToken(OSSUploadTokenRequest()).execute()
        // A non-2xx status yields null rather than an error, so callers must handle null as well
        // as an empty body.
        return if (response.isSuccessful) {
            response.body()
        } else {
            null
        }
    }

    /**
     * orderGuid may be null and is passed into the request unchanged.
     */
    suspend fun getInsuranceLink(orderGuid: String?, userType: Int, callback: ApiCallback? = null): HiResponse<InsuranceLink> {
        val request = InsuranceLinkRequest().apply {
            this.orderGuid = orderGuid
            this.userType = userType
        }
        return HitchNetClient.driverPaxSecurityService.getInsuranceLink(request).await(callback)
    }

    suspend fun getAutoAudioRecordInfo(callback: ApiCallback? = null): HiResponse<AutoAudioRecordEntity> {
        val request = GetAutoAudioRecordRequest()
        return HitchNetClient.driverPaxSecurityService.getAutoAudioRecordInfo(request).await(callback)
    }

    suspend fun saveAutoAudioRecordInfo(request: SaveAutoAudioRecordRequest, callback: ApiCallback? = null): HiResponse<Any> {
        return HitchNetClient.driverPaxSecurityService.saveAutoAudioRecordInfo(request).await(callback)
    }

    /**
     * Sends every segment in input order, one report per entity. Duplicates are not removed, and
     * an empty list still sends a request with an empty list.
     */
    suspend fun reportAudioRecordList(recordList: MutableList<AudioRecordEntity>, callback: ApiCallback? = null): HiResponse<ReportAudioRecordResult> {
        //获取同一次拼车的结束时间
        val recordEndTimeMap = mutableMapOf<String, Long>()
        // The first pass finds, for each recording, the latest segment end, so every segment can
        // later report the end of the whole recording.
        recordList.forEach {
            // Segments of one recording share orderId and recordStartTime, so this string groups
            // them. The same format must be used again for the lookup below.
            val uniqueTag = "${it.orderId}_${it.recordStartTime}"
            // Starting from 0L means a group whose segments all end at or before 0 never gets an
            // entry, so its lookup returns null.
            val endTime = recordEndTimeMap[uniqueTag] ?: 0L
            // Keeps the maximum end. For example, segments (splitStart 1000, duration 500) and
            // (1500, 400) end at 1500 and 1900, so 1900 is stored.
            if (it.splitStartTime + it.duration > endTime) {
                recordEndTimeMap[uniqueTag] = it.splitStartTime + it.duration
            }
        }
        // The second pass copies each segment into a report entity and adds the group end time
        // computed above.
        val reportList = recordList.map { entity ->
            ReportAudioRecordEntity().also {
                it.ossPath = entity.getOssPath()
                it.ossResult = entity.ossResult
                it.recordStartTime = entity.recordStartTime
                // This key must match the one built in the first pass, otherwise recordEndTime
                // becomes null.
                it.recordEndTime = recordEndTimeMap["${entity.orderId}_${entity.recordStartTime}"]
                it.orderGuid = entity.orderId
                it.orderStatus = entity.orderStatus
                it.role = entity.roleType
                it.splitRecordStartTime = entity.splitStartTime
                // Each segment's own end is its start plus its duration, in the same units as
                // splitStartTime.
                it.splitRecordEndTime = entity.splitStartTime + entity.duration
            }
        }
        val request = ReportAudioRecordRequest(reportList.toMutableList())
        return HitchNetClient.driverPaxSecurityService.reportAudioRecordList(request).await(callback)
    }

    suspend fun getSecurityCenterData(userType: Int, callback: ApiCallback? = null): HiResponse<SecurityCenterMainPage> {
        val request = SecurityCenterMainRequest(userType)
        return HitchNetClient.driverPaxSecurityService.getSecurityCenterData(request).await(callback)
    }

    suspend fun getSecurityCenterOrderData(orderGuid: String, userType: Int, callback: ApiCallback? = null): HiResponse<SecurityCenterOrderPage> {
        val request = SecurityCenterOrderRequest(orderGuid, userType)
        return HitchNetClient.driverPaxSecurityService.getSecurityCenterOrderData(request).await(callback)
    }

    suspend fun saveCallPoliceInfo(paxJourneyGuid: String, type: Int, callback: ApiCallback? = null): HiResponse<Any> {
        val request = SaveCallPoliceRequest(paxJourneyGuid, type)
        return HitchNetClient.driverPaxSecurityService.saveCallPoliceInfo(request).await(callback)
    }

    suspend fun queryWarnInfo(paxJourneyGuid: String, callback: ApiCallback? = null): HiResponse<WarnInfo> {
        val request = QueryWarnInfoRequest(paxJourneyGuid)
        return HitchNetClient.driverPaxSecurityService.queryWarnInfo(request).await(callback)
    }

    /**
     * The return type is inferred from the service method. No callback is passed, so await runs
     * with its default.
     */
    suspend fun getApolloConfig(keys:Array<String?>) =
        HitchNetClient.driverPaxSecurityService.getApolloConfig(
            ApolloConfigRequest(
                keys
            )
        ).await()

    suspend fun getSafeGuaranteeInfo(request: GetSafeGuaranteeRequest, callback: ApiCallback? = null) = HitchNetClient.driverPaxSecurityService.getSafeGuaranteeInfo(request).await(callback)

    /**
     * Like getApolloConfig, this calls await without a callback and takes its return type from the
     * service.
     */
    suspend fun getPopStatus(popType: Int) = HitchNetClient.driverPaxSecurityService.getPopStatus(PopStatusRequest(popType)).await()
}
