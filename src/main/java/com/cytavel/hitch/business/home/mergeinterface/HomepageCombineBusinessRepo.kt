/*
 * Supplies the hitch homepage data (driver audit status, IM token, user settings, negotiation info
 * and passenger order tips) by first reading a per-action result from a batched merge request and
 * falling back to a separate network call for that action when the merged result is unsuccessful
 * or has no data. getActionParams supplies the parameters batched under each action key, and each
 * getter reads fetchMergeResult with the same key. On the merged path the caller's callback is
 * never passed on; only the fallback calls receive it.
 */
package com.cytavel.hitch.business.home.mergeinterface

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.home.mergeinterface.model.HomepageCombineBusinessRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverAuditRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.passenger.model.api.GetPassengerOrderTipsRequest
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.user.api.GetUserSettingRequest
import com.cytavel.hitch.business.main.user.model.UserSettingInfo
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.cancel.model.api.NegotiableInfoRequest
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelApplyInfo
import com.cytavel.hitch.business.model.model.api.HitchGetImTokenRequest
import com.cytavel.hitch.business.model.model.entity.HitchImToken
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitWithCallback
import com.cytavel.networking.http.core.awaitWithOptions
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.MergeInterfaceRepo
import com.cytavel.vehicle.model.MergeInterfaceRequest

object HomepageCombineBusinessRepo : MergeInterfaceRepo() {
    /**
     * The interface name and batch key are handed to MergeInterfaceRepo through these overrides.
     */
    override fun getInterfaceName() = "hitch"
    override fun getBatchKey() = "homepage.combine.business"

    /**
     * Returns a new request object on each call.
     */
    override fun buildRequest(): MergeInterfaceRequest {
        return HomepageCombineBusinessRequest()
    }

    /**
     * Each action key here must match the key its getter passes to fetchMergeResult. getImToken
     * also calls this method to read the refresh flag, which rebuilds the whole map, including a
     * fresh user guid lookup.
     */
    override fun getActionParams(): HashMap<String, HashMap<String, *>> {
        return hashMapOf<String, HashMap<String, *>>().apply {
            // driverType is batched as empty, but getDriverAuditStatus does not compare its own
            // driverType. A caller passing, say, "1" still gets the merged result when it
            // succeeded.
            put(driverAuditStatusKey, hashMapOf("driverType" to "")
            )
            // The batched refresh is false, so getImToken(refresh = true) never reuses the merged
            // token. The guid is put in as returned here, while the fallback replaces null with an
            // empty string.
            put(
                rongyunTokenKey,
                hashMapOf(
                    "userGuid" to DBAccessor.getInstance().getUserInfoAccessor().getUserGuid(),
                    "refresh" to false
                )
            )
            // The batch sends no parameters for user settings or order tips, while the order tips
            // fallback sends the caller's pageSource.
            put(userSettingKey, hashMapOf<String, Any>())
            put(
                negotiableInfoKey,
                hashMapOf("userType" to 1)
            )
            put(orderTipsKey, hashMapOf<String, Any>())
        }
    }

    /**
     * Holds the same string that getBatchKey returns as a literal.
     */
    private const val businessKey = "homepage.combine.business"
    private const val driverAuditStatusKey = "hitch.driver.auditStatusFinal"
    private const val rongyunTokenKey = "hitch.im.getRongyunToken"


    private const val orderTipsKey = "hitch.passenger.orderTips"

    private const val userSettingKey = "hitch.user.getUserSettingByUserNewId"
    private const val negotiableInfoKey = "hitch.passenger.negotiableInfo"

    /**司机认证结果*/
    suspend fun getDriverAuditStatus(
        driverType: String = "",
        callback: ApiCallback? = null
    ): HiResponse<DriverAudit> {
        val result =
            fetchMergeResult(driverAuditStatusKey, DriverAudit::class.java)
        // Both the success flag and non-null data are required; either failing sends the request
        // separately with the caller's driverType.
        if (result.isSuccess && result.data != null) {
            return HiResponse(result.code, result.msg, result.data!!)
        } else {
            val request = DriverAuditRequest()
            request.driverType = driverType
            val call = HitchNetClient.economicTaxiService.getDriverAuthResult(request)
            // The callback goes only to this fallback call; a merged hit returns without invoking
            // it.
            return call.awaitWithOptions(callback, false, false, false, true)
        }
    }

    suspend fun getImToken(
        refresh: Boolean = false,
        callback: ApiCallback? = null
    ): HiResponse<HitchImToken> {
        // The merged result is only reused when it was batched with the same refresh flag
        val stateParams = getActionParams()[rongyunTokenKey]
        // For example, a call with refresh = true fails this comparison against the batched false
        // and goes straight to the network request below.
        if (stateParams != null && stateParams["refresh"] as Boolean == refresh) {
            val result =
                fetchMergeResult(rongyunTokenKey, HitchImToken::class.java)
            if (result.isSuccess && result.data != null) {
                return HiResponse(result.code, result.msg, result.data!!)
            }
        }
        val request = HitchGetImTokenRequest()
        // A null guid is sent as an empty string.
        request.userGuid = DBAccessor.getInstance().getUserInfoAccessor().getUserGuid() ?: ""
        request.refresh = refresh
        val call = HitchNetClient.imService.getImToken(request)
        return call.awaitWithOptions(callback, false, false, false, true)
    }

    //查询乘客订单标签
    suspend fun getPassengerOrderTips(
        pageSource: Int?,
        callback: ApiCallback? = null
    ): HiResponse<PassengerOrderTip> {
        // The merged result is used whatever pageSource the caller passes, including null.
        val result =
            fetchMergeResult(orderTipsKey, PassengerOrderTip::class.java)
        if (result.isSuccess && result.data != null) {
            return HiResponse(result.code, result.msg, result.data!!)
        } else {
            val request = GetPassengerOrderTipsRequest()
            request.pageSource = pageSource
            val call = HitchNetClient.getPassengerService().getPassengerOrderTips(request)
            // Uses awaitWithCallback, unlike the audit, IM and settings fallbacks, which use
            // awaitWithOptions.
            return call.awaitWithCallback(callback)
        }
    }

    //获得用户设置
    suspend fun getUserSetting(callback: ApiCallback? = null): HiResponse<UserSettingInfo> {
        // Takes no parameters, so the merged and fallback requests ask for the same data.
        val result = fetchMergeResult(userSettingKey, UserSettingInfo::class.java)
        if (result.isSuccess && result.data != null) {
            return HiResponse(result.code, result.msg, result.data!!)
        } else {
            val request = GetUserSettingRequest()
            val call = HitchNetClient.userService.getUserSetting(request)
            return call.awaitWithOptions(callback, false, false, false, true)
        }
    }

    // 查询协商信息
    suspend fun getNegotiableInfo(
        userType: Int? = null,
        callback: ApiCallback? = null
    ): HiResponse<List<OrderCancelApplyInfo>> {
        // The class token is an array type so the element type is kept. The batch always sends
        // userType 1, while the fallback sends the caller's value, which defaults to null.
        val result =
            fetchMergeResult(negotiableInfoKey, Array<OrderCancelApplyInfo>::class.java)
        if (result.isSuccess && result.data != null) {
            // The array from the merged result is copied into a List to match the declared return
            // type.
            return HiResponse(result.code, result.msg, result.data!!.toList())
        } else {
            val request = NegotiableInfoRequest()
            // With the default userType the fallback sends null rather than the batched 1.
            request.userType = userType
            val call = HitchNetClient.commonService.getNegotiableInfo(request)
            return call.awaitWithCallback(callback)
        }
    }
}
