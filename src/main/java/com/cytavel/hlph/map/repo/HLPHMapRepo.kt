package com.cytavel.hlph.map.repo

import com.cytavel.gateway.FetchManager
import com.cytavel.hlph.map.repo.model.EcoCityOpenRequest
import com.cytavel.networking.http.core.awaitResponse

/**
 * 地图页的网络查询，走顺风车业务的网关
 */
class HLPHMapRepo {

    private val service: HLPHMapService
        get() = FetchManager.getInstance().loadBizType("hitch").create(HLPHMapService::class.java)

    /**
     * 当前城市是否开通拼车：没有城市码或请求失败都算未开通
     */
    suspend fun queryEcoCityOpen(cityCode: String?): Boolean {
        if (cityCode.isNullOrEmpty()) return false
        val response = awaitResponse(
            service.queryEcoCityOpen(EcoCityOpenRequest().apply { this.cityCode = cityCode }),
            null, catch = true
        )
        return response.isSuccess && response.data?.open == true
    }
}
