package com.cytavel.router

import android.app.Activity
import com.cytavel.router.listener.OnCompleteListener
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Routes as the generated UriAnnotationInit tables register them. */
class TestRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/test/detail", "com.cytavel.router.DetailTarget", false)
        handler.register("", "", "/test/locked", "com.cytavel.router.LockedTarget", false, LockInterceptor())
    }
}

/** Stops every request, the way LoginInterceptor does when the login is given up. */
class LockInterceptor : HelloUriInterceptor() {
    override fun intercept(request: HelloUriRequest, callback: HelloUriCallback) = callback.onInterrupt()
}

@RunWith(RobolectricTestRunner::class)
class HelloRouterTest {

    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Pair<String, Int>>()

    @Before
    fun register() {
        ServiceLoader.put(IUriAnnotationInit::class.java, "test", TestRoutes::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
            completeListener = object : OnCompleteListener {
                override fun onSuccess(request: HelloUriRequest) {
                    results.add(request.uri.path!! to 200)
                }

                override fun onFailure(request: HelloUriRequest, code: Int) {
                    results.add(request.uri.path!! to code)
                }
            }
        })
    }

    @Test
    fun registeredPathOpensItsActivityWithExtras() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.build(activity, "/test/detail?from=home").putExtra("orderId", "7").start()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.cytavel.router.DetailTarget", intent.component!!.className)
        assertEquals("7", intent.getStringExtra("orderId"))
        assertEquals("cytavel://cytavel.com/test/detail?from=home", intent.dataString)
        assertEquals(listOf("/test/detail" to 200), results)
    }

    @Test
    fun unknownPathReportsNotFound() {
        HelloRouter.navigate(app, "/test/nowhere")

        assertEquals(listOf("/test/nowhere" to 404), results)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun interceptorStopsTheRequest() {
        HelloRouter.navigate(app, "/test/locked")
        // The deep link interceptor refuses a scheme that the app doesn't know.
        HelloRouter.navigate(app, "ftp://cytavel.com/test/detail")

        assertEquals(listOf("/test/locked" to 403, "/test/detail" to 403), results)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
