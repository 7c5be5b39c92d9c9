package com.cytavel.middle.securitycenter.net

import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.GetAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordStatusRequest
import com.cytavel.middle.securitycenter.net.request.OSSUploadTokenRequest
import com.cytavel.middle.securitycenter.net.request.RecordAuthorizeRequest
import com.cytavel.middle.securitycenter.net.request.RecordLackRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.AudioRecordLackResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

import retrofit2.Call

/**
 * The security center's requests, each sent through SecurityCenterService on the hitch gateway.
 * Suspending calls hand back the HiResponse (a failure comes back as one with its code set) or,
 * for the view models that branch on it, its ApiResult; fetchOssToken and getSTSToken block, for
 * the OSS credential providers that call them off the main thread, and give null on failure.
 */
object SCRepo {

    private val service: SecurityCenterService
        get() = SCNetClient.createHitchService()

    /** 上报录音缺失 */
    suspend fun recordLack(request: RecordLackRequest): HiResponse<AudioRecordLackResult?> =
        service.reportRecordLack(request).await()

    /** 录音授权弹窗信息 for a scene, the user's role and the journey */
    suspend fun getRecordAuth(sceneNo: String?, userType: String?, orderGuid: String?): HiResponse<RecordAuthResult?> =
        service.authorizeRecord(RecordAuthorizeRequest(sceneNo, userType, orderGuid)).await()

    suspend fun queryRecordAuth(sceneNo: String?, userType: String?, orderGuid: String?): HiResponse<RecordAuthResult?> =
        getRecordAuth(sceneNo, userType, orderGuid)

    suspend fun queryRecordScene(sceneNo: String?, userType: String?, orderGuid: String?): HiResponse<RecordAuthResult?> =
        getRecordAuth(sceneNo, userType, orderGuid)

    /** 录制授权状态 */
    suspend fun getRecordStatus(): HiResponse<GetRecordStatusResult> =
        service.getRecordStatus(GetRecordStatusRequest()).await()

    suspend fun queryRecordStatus(): HiResponse<GetRecordStatusResult> = getRecordStatus()

    suspend fun loadQueryRecordStatus(): HiResponse<GetRecordStatusResult> = getRecordStatus()

    /** 提交录音开关 */
    suspend fun submitRecord(request: SubmitRecordRequest): ApiResult<Boolean?> =
        ApiResult.result(service.submitRecord(request).await())

    suspend fun submitRecordStatus(request: SubmitRecordRequest): ApiResult<Boolean?> = submitRecord(request)

    /** 安心保障入口 */
    suspend fun getSafeGuarantee(request: SafeGuaranteeRequest): HiResponse<SafeGuaranteeResult?> =
        service.getSafeGuarantee(request).await()

    suspend fun getSafeGuaranteeInfo(request: SafeGuaranteeRequest): HiResponse<SafeGuaranteeResult?> =
        getSafeGuarantee(request)

    /** 安全中心主页面 */
    suspend fun getSecurityCenterMain(userType: Int, journeyType: Int): ApiResult<SecurityMainResult?> =
        ApiResult.result(service.getSecurityCenterMain(SecurityCenterMainRequest(userType, journeyType)).await())

    suspend fun getAutoShareInfo(journeyType: Int): ApiResult<AutoShareInfoResult> =
        ApiResult.result(service.getAutoShareInfo(GetAutoShareRequest(journeyType)).await())

    suspend fun updateAutoShare(request: UpdateAutoShareRequest): ApiResult<Any?> =
        ApiResult.result(service.updateAutoShare(request).await())

    /** 安全联系人, encrypted as EmergencyContactRequest.getEmergencyContactList reads it */
    suspend fun getEmergencyContacts(): ApiResult<String?> =
        ApiResult.result(service.getEmergencyContacts(EmergencyContactRequest()).await())

    suspend fun updateEmergencyContacts(contacts: String?): ApiResult<Any?> =
        ApiResult.result(service.updateEmergencyContact(UpdateEmergencyRequest(contacts)).await())

    /** 保存报警记录 */
    suspend fun saveCallPolice(guid: String, type: Int, journeyType: Int): HiResponse<Any?> =
        service.saveCallPolice(SaveCallPoliceRequest(guid, type, journeyType)).await()

    /** 发送紧急短信 */
    suspend fun sendSms(
        phone: String, longAddr: String, shareUrl: String, name: String, from: String, type: String,
        paxJourneyGuid: String, journeyType: Int, lon: String, lat: String
    ): HiResponse<Any?> = service.sendEmergencySms(SCSendEmergencySMSRequest().also {
        it.phone = phone
        it.longAddr = longAddr
        it.shareUrl = shareUrl
        it.name = name
        it.from = from
        it.type = type
        it.paxJourneyGuid = paxJourneyGuid
        it.journeyType = journeyType
        it.lon = lon
        it.lat = lat
    }).await()

    /** 车辆认证: reports (status "1") or fetches (status "2") the check of an uploaded file */
    suspend fun checkCarCert(request: CarCheckRequest): HiResponse<CarCertResult> =
        service.getCarCheckResult(request).await()

    suspend fun getVinCheckStatus(request: CarCheckRequest): HiResponse<CarCertResult> = checkCarCert(request)

    /** Blocking: the audio upload's OSS credential */
    fun fetchOssToken(): HiResponse<OSSTokenResult>? = execute(service.getOssUploadToken(OSSUploadTokenRequest()))

    /** Blocking: the video upload's OSS credential */
    fun getSTSToken(businessCode: String = "1003"): HiResponse<OSSTokenResult?>? =
        execute(service.getVideoOssToken(VideoOSSRequest(businessCode)))

    private fun <T> execute(call: Call<HiResponse<T>>): HiResponse<T>? = try {
        call.execute().takeIf { it.isSuccessful }?.body()
    } catch (e: Exception) {
        null
    }
}
