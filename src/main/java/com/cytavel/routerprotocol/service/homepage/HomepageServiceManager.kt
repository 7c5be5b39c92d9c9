package com.cytavel.routerprotocol.service.homepage

import com.cytavel.router.HelloRouter

/**
 * 首页业务服务的获取入口
 */
object HomepageServiceManager {

    @JvmStatic
    fun getHomepageService(): IHomepageBusinessService? =
        HelloRouter.getService(IHomepageBusinessService::class.java)
}
