package com.cytavel.atlas.business.portal.bottomtab

import android.content.Context
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Opens the portal ("/app/home") on the tab the sub page belongs to, through the bottomTab extra that
 * PortalActivity reads.
 */
@RouterService(interfaces = [IMainSubPageRouterService::class], singleton = true)
class MainSubPageRouterServiceImpl : IMainSubPageRouterService {

    override fun goSubPage(context: Context, tabType: String, uri: String?) {
        val bottomTab = when (tabType) {
            MainBottomTabConfig.TAB_DRIVER -> "HitchDriver"
            MainBottomTabConfig.TAB_HOME -> "HitchHome"
            MainBottomTabConfig.TAB_ME -> "HitchMe"
            else -> tabType
        }
        HelloRouter.build(context, "/app/home").putString("bottomTab", bottomTab).start()
    }
}
