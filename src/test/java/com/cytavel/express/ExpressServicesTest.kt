package com.cytavel.express

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.express.business.order.history.driver.DriverOrderHistoryFragment
import com.cytavel.express.business.order.history.sender.SenderOrderHistoryFragment
import com.cytavel.hitch.HitchPages
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import org.robolectric.shadows.ShadowLooper
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.express.service.ExpressService
import com.cytavel.express.wmrouter.ExpressBusinessServiceImpl
import com.cytavel.hellobikeatlas.R
import com.cytavel.routerprotocol.service.express.ExpressProtocolConfig
import com.cytavel.routerprotocol.service.express.ExpressServiceManager
import com.cytavel.routerprotocol.service.express.IExpressBusinessService
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The express module's router services: the module, the business service and the express tab page. */
@RunWith(RobolectricTestRunner::class)
class ExpressServicesTest {

    @Test
    fun theBusinessServiceUnderItsKeyHandsOutTheSenderMatchScreen() {
        // As the generated ServiceInit table registers it.
        ServiceLoader.put(IExpressBusinessService::class.java, ExpressProtocolConfig.SERVICE_IMPL_KEY,
            ExpressBusinessServiceImpl::class.java, false)

        val service = ExpressServiceManager.getExpressBusinessService()

        assertEquals(ExpressSenderMatchActivity::class.java, service.expressActivityService.getExpressActivityClass())
    }

    @Test
    fun theExpressTabPageOpensTheMiniProgramHomeWhenTapped() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ExpressService().getExpressFragment().newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val content = fragment.requireView().findViewById<android.view.View>(R.id.expressContentLayout)
        assertTrue(content.paddingTop > 0)
        content.performClick()

        val url = shadowOf(activity).nextStartedActivity.getStringExtra(WebStarter.KEY_URL)
        assertTrue(url!!.endsWith("page=pages/Index/Index"))
    }

    @Test
    fun theModuleHooksTheExpressHistoryIntoTheOrderListWithItsSenderAndDriverTabs() {
        val pages = HitchPages()
        try {
            HelloRouter.getServices(IModule::class.java).filterIsInstance<ExpressModule>().single().initialize(pages.app, Bundle())
            // The order list shows the page of the express type (21) in its tab.
            val history = NewOrderListServiceManager.historyPages[21]!!.fragmentClass.newInstance()
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, history, "21").commitNow()
            ShadowLooper.idleMainLooper()
            assertNotNull(history.childFragmentManager.findFragmentByTag(SenderOrderHistoryFragment::class.java.simpleName))

            history.requireView().findViewById<android.view.View>(R.id.llDriverTab).performClick()
            ShadowLooper.idleMainLooper()
            assertNotNull(history.childFragmentManager.findFragmentByTag(DriverOrderHistoryFragment::class.java.simpleName))
        } finally {
            pages.stop()
        }
    }

    @Test
    fun tappingADriverOrderStillMatchingOpensItsMatchPage() {
        val pages = HitchPages()
        try {
            HelloRouter.getServices(IModule::class.java).filterIsInstance<ExpressModule>().single().initialize(pages.app, Bundle())
            val list = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // A driver order still matching has no passenger journey yet.
            NewOrderListServiceManager.orderActions[21]!!.onOrderClick(list, OrderClickEvent.ITEM_CLICK,
                mapOf("userType" to 2, "status" to 10, "driverJourneyId" to "d-1"))
            assertEquals("d-1", shadowOf(list).nextStartedActivity.getStringExtra("key_journey_driver_guid"))
        } finally {
            pages.stop()
        }
    }
}
