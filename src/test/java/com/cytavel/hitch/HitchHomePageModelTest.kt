package com.cytavel.hitch

import android.os.Bundle
import com.blankj.utilcode.util.Utils
import com.cytavel.hitch.tabs.HitchHomeTabManager
import com.cytavel.middleware.tablibrary.entity.NewTabSkin
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.Router
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.robolectric.RobolectricTestRunner

/**
 * The hitch home module, as the start finds it through the router's service table: it adds the
 * tab click tracking and loads the tab config (the stored one while the backend has none), which
 * reaches the tab bar.
 */
@RunWith(RobolectricTestRunner::class)
class HitchHomePageModelTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun startAddsTabClickTrackingAndBringsTheStoredTabsToTheTabBar() {
        Utils.init(pages.app)
        runBlocking { HitchHomeTabManager.save(TabInfoEntity(tabInfoList = listOf(TabInfo(tabType = "HitchHome", tabName = "home")))) }
        val shown = mutableListOf<TabInfoEntity>()
        RegisterManager.getInstance().registerOnTabViewRefreshListener(object : OnTabViewRefreshListener {
            override fun onRefreshBackground(newTabSkin: NewTabSkin?) {}
            override fun onTabViewRefresh(tabInfoEntity: TabInfoEntity) {
                shown.add(tabInfoEntity)
            }
        })
        val module = Router.getService(IModule::class.java, "HitchHomePage")
        assertSame(HitchHomePageModel, module)

        module!!.initialize(pages.app, Bundle())
        val served = { shown.any { e -> e.tabInfoList.orEmpty().any { it.tabType == "HitchHome" } } }
        pages.idleUntil(served)

        assertTrue(served())
        assertTrue(RegisterManager.getInstance().tabClickListeners.isNotEmpty())
    }
}
