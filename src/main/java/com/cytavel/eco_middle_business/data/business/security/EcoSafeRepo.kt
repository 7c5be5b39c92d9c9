package com.cytavel.eco_middle_business.data.business.security

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco_middle_business.data.business.security.model.EcoAutoShareInfoResult
import com.cytavel.eco_middle_business.data.business.security.model.EcoEmergencyContactRequest
import com.cytavel.eco_middle_business.data.business.security.model.EcoSafeMainRequest
import com.cytavel.eco_middle_business.data.business.security.model.EcoSecurityMainResult
import com.cytavel.eco_middle_business.data.business.security.model.PassengerOrderDetail
import com.cytavel.eco_middle_business.data.business.security.model.PaxProcessingList
import com.cytavel.eco_middle_business.data.business.security.model.PaxProcessingOrderRequest
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigInfo
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigRequest
import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.share.HitchSecurityService
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.middle.securitycenter.net.SecurityCenterService
import com.cytavel.networking.http.core.await

/**
 * The eco security center's data: each call goes to the hitch gateway, built at call time, and
 * comes back as the ApiResult its view model branches on.
 */
object EcoSafeRepo {

    private inline fun <reified T> service(): T = FetchManager.getInstance().loadBizType("hitch").create(T::class.java)

    /** 安全中心主页面 */
    suspend fun getSecurityCenterData(request: EcoSafeMainRequest): ApiResult<EcoSecurityMainResult> =
        ApiResult.result(service<EcoSafeService>().getSecurityCenterMain(request).await())

    /** 乘客进行中行程 */
    suspend fun getPaxProcessingList(request: PaxProcessingOrderRequest): ApiResult<PaxProcessingList> =
        ApiResult.result(service<EcoSafeService>().getPaxProcessingList(request).await())

    /** 行程分享配置 */
    suspend fun getShareConfig(request: ShareConfigRequest): ApiResult<ShareConfigInfo> =
        ApiResult.result(service<HitchSecurityService>().getShareConfig(request).await())

    /** 乘客行程详情 */
    suspend fun getPassengerOrderDetail(orderGuid: String): ApiResult<PassengerOrderDetail?> =
        ApiResult.result(HitchPassengerRepo.getPassengerOrderDetail(orderGuid))

    /** 自动授权分享信息 */
    suspend fun getAutoShareInfo(): ApiResult<EcoAutoShareInfoResult> =
        ApiResult.result(service<HitchSecurityService>().getAutoShareInfo(GetAutoShareInfoRequest()).await())

    /** 设置自动分享: the journey kind's status and time window */
    suspend fun updateAutoShare(request: AutoOrderShareSettingRequest): ApiResult<Any> =
        ApiResult.result(service<HitchSecurityService>().saveAutoOrderShareSetting(request).await())

    /** 安全联系人, encrypted as EcoEmergencyContactRequest.getEmergencyContactList reads it */
    suspend fun getEmergencyContacts(): ApiResult<String?> =
        ApiResult.result(service<SecurityCenterService>().getEmergencyContacts(EcoEmergencyContactRequest()).await())
}
