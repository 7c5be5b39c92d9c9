package com.cytavel.hitch.business.order.history

import android.app.Activity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The journey history screen, opened by its route: the "tab" query picks the car-owner list. */
@RunWith(RobolectricTestRunner::class)
class HistoryOrderListActivityTest {

    @Before
    fun setUp() {
        HelloRouterRegister.register(RuntimeEnvironment.getApplication(), HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @Test
    fun theDriverTabOfTheRouteOpensTheDriverOrders() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, "/hitch/history/order?tab=driver")
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(HistoryOrderListActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(HistoryOrderListActivity::class.java, intent).setup().get()
        val list = page.supportFragmentManager.findFragmentByTag("HistoryOrderListFragment")!!
        assertEquals("driver", list.arguments!!.getString("defaultTab"))
        assertNotNull(list.childFragmentManager.findFragmentByTag(HistoryDriverOrdersFragment::class.java.name))
    }
}
