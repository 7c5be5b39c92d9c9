package com.cytavel.rn.middle.common.router

import android.content.Intent
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.facebook.react.bridge.ReactApplicationContext
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page path as a generated router table registers it. */
class RNRouterTestRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/rn/router/target", "android.app.Activity", false)
    }
}

@RunWith(RobolectricTestRunner::class)
class NativeRouterModuleTest {

    @Test
    fun routerWithPageResultOpensTheRoutedPageWithItsStartMode() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLoader.put(IUriAnnotationInit::class.java, "rnRouterTest", RNRouterTestRoutes::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })

        NativeRouterModule(ReactApplicationContext(app)).routerWithPageResult("/rn/router/target?startMode=2", 7, "no-such-page")

        val intent = shadowOf(app).nextStartedActivity
        assertEquals("android.app.Activity", intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
