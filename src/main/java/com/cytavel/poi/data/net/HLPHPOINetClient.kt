/*
 * Creates Retrofit services from FetchManager bound to the HITCH business type.
 */
package com.cytavel.poi.data.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 通用网络Client类
 */
object HLPHPOINetClient {
    /**
     * Reified T supplies the interface class to create.
     */
    inline fun <reified T> createService(): T =
        FetchManager.getInstance()
            .loadBizType(BizTypeEnum.HITCH.bizType)
            .create(T::class.java)
}
