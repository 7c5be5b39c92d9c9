/*
 * Hooks analytics onto the shared bottom-tab registry when the module starts. initialize adds a
 * click listener that tracks each tab click as a hitch homepage button event, and then asks the
 * tab manager to refresh and load. The router-annotated factory hands out this single object.
 */
package com.cytavel.hitch

import android.app.Application
import android.os.Bundle
import com.cytavel.hitch.tabs.HitchHomeTabManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.annotation.RouterProvider
import kotlin.jvm.JvmStatic

object HitchHomePageModel: IModule {
    @RouterProvider
    @JvmStatic
    fun provider(): HitchHomePageModel {
        return this
    }

    override fun initialize(application: Application?, bundle: Bundle?) {
        RegisterManager.getInstance().addTabClickListener { index, indicatorView, currText, currIndex ->
             HiUBT.getInstance().track(
                ClickButtonEvent("hitch",
                    "hitch_indieAPP_homepage",
                    "hitch_bottomTab_click").apply {
                    // Tab fields come from the register at currIndex. When no register exists, the
                    // event is still tracked, just without the tab and userStatus fields.
                    RegisterManager.getInstance().getTabRegister(currIndex)?.apply {
                        putBusinessInfo("tab", getTabConfig().getItemData()?.title ?: "")
                        putBusinessInfo("userStatus", HitchHomeTabManager.tabState)
                    }
                })
        }

        HitchHomeTabManager.refreshAndLoad()
    }
}
