package com.cytavel.userbundle.business.ridehistory.service

import android.content.Intent
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ride history route, as its @RouterUri has it registered. */
class RideHistoryRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/ride_history_service", "com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity", false)
    }
}

@RunWith(RobolectricTestRunner::class)
class RideHistoryServiceActivityTest {

    private fun openByRoute(): Intent {
        val app = RuntimeEnvironment.getApplication()
        ServiceLoader.put(IUriAnnotationInit::class.java, "rideHistory", RideHistoryRoutes::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        HelloRouter.navigate(app, "/ride_history_service")
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun routeOpensTheScreenWithTheSavedTabs() {
        val intent = openByRoute()
        assertEquals(RideHistoryServiceActivity::class.java.name, intent.component!!.className)
        SPHandle.getInstance(RuntimeEnvironment.getApplication(), "sp_last_tab").putString("last_tab_items",
                """[{"name":"bike","type":1},{"name":"car","type":3},{"name":"ebike","type":2}]""")

        val activity = Robolectric.buildActivity(RideHistoryServiceActivity::class.java, intent).setup().get()

        // Only bike and e-bike tabs are kept; with two of them the tab group shows, first selected.
        val group = activity.binding.switchBtnGroup
        assertEquals(View.VISIBLE, group.visibility)
        assertEquals(2, group.childCount)
        assertEquals(0, group.selectIndex)
        assertEquals(activity.findViewById<View>(R.id.content), activity.binding.content)
    }
}
