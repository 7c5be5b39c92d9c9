package com.cytavel.moped.platform.route.services

import android.app.Activity
import android.content.Intent
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A ride page, as the generated UriAnnotationInit tables register routes. */
class RideRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/oho/ride/detail", "com.cytavel.moped.RideDetailTarget", false)
    }
}

/** The Flutter side's "oho/router" calls, through the Sparrow channel to the app's router. */
@RunWith(RobolectricTestRunner::class)
class HBRideSparrowRouterServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun register() {
        ServiceLoader.put(IUriAnnotationInit::class.java, "ride", RideRoutes::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        // As HLPlatformServiceInit lists it: @SparrowService("oho/router").
        FlutterServiceManager.registerService("", HBRideSparrowRouterService())
    }

    private fun call(method: String, params: HashMap<String, String>) {
        FlutterMethodChannelHandler.performAction(app, activity, "action:/oho/router/$method", params as Map<String, Any>,
            object : SparrowMethodCallback {
                override fun notImplemented() = throw AssertionError("oho/router/$method not found")
                override fun onCallback(result: Any?) {}
                override fun onEmptyCallback() {}
            })
    }

    @Test
    fun openPathRoutesThePathWithTheOtherParamsAsExtras() {
        call("openPath", hashMapOf("path" to "/oho/ride/detail", "orderId" to "9"))

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.cytavel.moped.RideDetailTarget", intent.component!!.className)
        assertEquals("9", intent.getStringExtra("orderId"))
        assertFalse(intent.hasExtra("path"))
    }

    @Test
    fun openUrlDialsATelUrlAndRoutesAnyOther() {
        call("openUrl", hashMapOf("url" to "TEL://10086"))

        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)

        call("openUrl", hashMapOf("url" to "/oho/ride/detail"))
        assertEquals("com.cytavel.moped.RideDetailTarget", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
