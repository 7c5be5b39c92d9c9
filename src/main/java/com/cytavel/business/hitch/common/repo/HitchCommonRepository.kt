package com.cytavel.business.hitch.common.repo

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.details.model.entity.TcpVirtualMobileExceptionEvent
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitWithCallback
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 顺风车公共接口
 */
object HitchCommonRepository {

    /** 查询行程对方手机号状态；data 非空表示号码异常，携带弹窗文案 */
    suspend fun queryPhoneStatus(passengerJourneyGuid: String?, role: Int): HiResponse<TcpVirtualMobileExceptionEvent> =
        HitchNetClient.getService<HitchCommonPhoneService>()
            .queryPhoneStatus(QueryPhoneStatusRequest(passengerJourneyGuid.orEmpty(), role))
            .awaitWithCallback()
}

/** role: 3 乘客订单详情，4 司机订单详情 */
@ActionValue("hitch.common.queryPhoneStatus")
class QueryPhoneStatusRequest(var passengerJourneyGuid: String, var role: Int) : HitchApiModel()

interface HitchCommonPhoneService {
    @POST(".")
    fun queryPhoneStatus(@Body request: QueryPhoneStatusRequest): Call<HiResponse<TcpVirtualMobileExceptionEvent>>
}
