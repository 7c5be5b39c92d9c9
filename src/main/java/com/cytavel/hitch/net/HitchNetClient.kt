/*
 * Builds service interfaces from FetchManager's client for the HITCH business type.
 * homePageService is created on first access and then shared.
 */
package com.cytavel.hitch.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hitch.net.service.IHitchHomePageService

/**
 * desc   : 顺风车统一网络请求管理
 */
object HitchNetClient {
    val homePageService: IHitchHomePageService by lazy {
        createService<IHitchHomePageService>()
    }

    private inline fun <reified T> createService(): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.HITCH.bizType).create(T::class.java)
    }
}
