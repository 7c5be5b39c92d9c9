package com.cytavel.routerprotocol.service.ecopax.services

import android.content.Context
import com.cytavel.routerprotocol.service.ecopax.services.model.AggPublishEntity
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail

/**
 * 乘客端 MethodService.
 *
 */
interface IEcoPaxMethodService {

    /**
     * 查询PaxInfo
     */
    suspend fun queryPaxInfo(orderId: String) : HashMap<String, Any>

    /**
     * 获取PaxOrderDetail
     */
    suspend fun getPaxOrderDetail(orderId: String) : HitchImPaxOrderDetail?

    /**
     * 聚合发布
     */
    fun publishAggregate(context: Context?, publishEntity: AggPublishEntity)

}
