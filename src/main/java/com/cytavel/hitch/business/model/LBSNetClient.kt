/*
 * Creates location-service interfaces from FetchManager under the LOCATION key of BizTypeEnum;
 * getLBSMapService spells out the same chain as the private generic getService for LBSMapService,
 * and each call repeats the lookup.
 */
package com.cytavel.hitch.business.model

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.business.model.service.LBSMapService

/**
 * 位置服务网络请求
 */
object LBSNetClient {

    private inline fun <reified T> getService(): T {
        return FetchManager.getInstance()
            .loadBizType(BizTypeEnum.LOCATION.bizType)
            .create(T::class.java)
    }

    fun getLBSMapService(): LBSMapService {
        return FetchManager.getInstance()
            .loadBizType(BizTypeEnum.LOCATION.bizType)
            .create(LBSMapService::class.java)
    }
}
