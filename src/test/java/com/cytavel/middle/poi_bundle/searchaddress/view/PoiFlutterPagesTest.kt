package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The poi Flutter pages, opened the way the poi module opens them through FlutterActivityOpenHelper. */
@RunWith(RobolectricTestRunner::class)
class PoiFlutterPagesTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun <T : Activity> open(page: Class<T>, url: String, params: Map<String, Any>): ActivityController<T> {
        FlutterActivityOpenHelper.open(app, page, url, params)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(page.name, intent.component!!.className)
        return Robolectric.buildActivity(page, intent).setup()
    }

    @Test
    fun theCommonAddressPageShowsItsRoute() {
        val page = open(CommonAddrActivity::class.java, "/poi_search/common_address_new_page", mapOf("sceneType" to 5)).get()
        assertEquals("/poi_search/common_address_new_page", page.containerUrl)
        assertEquals(mapOf("sceneType" to 5), page.containerUrlParams)
    }

    @Test
    fun theOldRouterPageForwardsToTheCommonAddressesWithWholeNumbers() {
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        val intent = Intent(app, PoiRouterActivity::class.java).putExtra("poi_router_portal_param_extra", hashMapOf("entranceSource" to 3.9))
        val page = Robolectric.buildActivity(PoiRouterActivity::class.java, intent).setup().get()
        assertTrue(page.isFinishing)
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(HLPHPOICommonAddressActivity::class.java.name, sent.component?.className)
        assertEquals("3", (sent.getSerializableExtra("ubt_params") as Map<*, *>)["entrance_source"])
    }

    @Test
    fun thePoiPageListensForRestartOnlyWhileItLives() {
        val controller = open(PoiAddrActivity::class.java, "/poi_search/poi_page", mapOf())
        val page = controller.get()
        assertTrue(EventBus.getDefault().isRegistered(page))
        EventBus.getDefault().post("restart")
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(page))
    }
}
