package com.cytavel.atlas.business.portal.bottomtab

import android.app.Activity
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.generated.service.ServiceInit_8f87fef5d89822c0a41e679a66d72b06
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The portal as the home route: what a sub page of a bottom tab opens. */
class SubPageHomeRoute : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/app/home", "com.cytavel.atlas.business.portal.PortalActivity", false)
    }
}

/** A driver-tab sub page, opened through the router service its table registers, shows the portal on the driver tab. */
@RunWith(RobolectricTestRunner::class)
class MainSubPageRouterServiceTest {

    @Test
    fun driverSubPageOpensThePortalOnTheDriverTab() {
        ServiceLoader.put(IUriAnnotationInit::class.java, "subPageHome", SubPageHomeRoute::class.java, false)
        ServiceInit_8f87fef5d89822c0a41e679a66d72b06.init()
        HelloRouterRegister.register(RuntimeEnvironment.getApplication(), HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        HelloRouter.getService(IMainSubPageRouterService::class.java)!!.goSubPage(
            activity, MainBottomTabConfig.TAB_DRIVER, "cytavel://cytavel.com/app_driver_tab?selected_tab=hitch_driver"
        )

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", intent.component!!.className)
        assertEquals("HitchDriver", intent.getStringExtra("bottomTab"))
    }
}
