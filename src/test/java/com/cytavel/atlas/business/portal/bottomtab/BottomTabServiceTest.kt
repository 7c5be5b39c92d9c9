package com.cytavel.atlas.business.portal.bottomtab

import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.generated.service.ServiceInit_8f87fef5d89822c0a41e679a66d72b06
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bottom-tab service, found through its router table, hands a tab's badge to the portal's tab bar. */
@RunWith(RobolectricTestRunner::class)
class BottomTabServiceTest {

    @Test
    fun badgesReachTheRegisteredTabBarOnly() {
        ServiceInit_8f87fef5d89822c0a41e679a66d72b06.init()
        val shown = mutableListOf<String>()
        val tabBar = object : IPortalBottomDelegate {
            override fun currentTabTag() = "driver"
            override fun showMsgNumberByTag(tag: String, count: Int, style: BottomDotStyle) {
                shown.add("$tag:$count:$style")
            }
        }
        BottomTabServiceImpl.INSTANCE.setDelegate(tabBar)
        try {
            HelloRouter.getService(IBottomTabService::class.java)!!.showMsgNumberByTag("driver", 3, BottomDotStyle.DOT)
            assertEquals("driver", BottomTabServiceImpl.INSTANCE.currentTab)
            // a stale owner leaving doesn't drop the tab bar
            BottomTabServiceImpl.INSTANCE.removeDelete(object : IPortalBottomDelegate {
                override fun currentTabTag() = "old"
                override fun showMsgNumberByTag(tag: String, count: Int, style: BottomDotStyle) {}
            })
            HelloRouter.getService(IBottomTabService::class.java)!!.showMsgNumberByTag("driver", 4, BottomDotStyle.DOT)
            assertEquals(listOf("driver:3:DOT", "driver:4:DOT"), shown)
        } finally {
            BottomTabServiceImpl.INSTANCE.removeDelete(tabBar)
        }
    }
}
