package com.cytavel.routerprotocol.service.ecodriver.services

import android.content.Context
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail

/**
 * 司机端 MethodService.
 *
 */
interface IEcoDriverMethodService {

    /**
     * 获取PaxOrderDetail
     */
    suspend fun getPaxOrderDetail(orderId: String, bizType: String): HitchImPaxOrderDetail?

    /**
     * 准备司机服务
     */
    suspend fun prepareDriverService(context: Context?)

}
