package com.cytavel.middle.ph_car_middle_bundle.flutter

import android.app.Activity
import android.content.Intent
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostAppCompatActivity
import com.cytavel.flutter.platform.android.flutterboost.HBFlutterBoostDelegate
import com.cytavel.userbundle.business.login.LoginActivity
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The car middle FlutterModule's route handler, reached the way a Flutter push reaches it. */
@RunWith(RobolectricTestRunner::class)
class FlutterModuleTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() = FlutterBoostWrapper.urlHandlers.clear()

    /** Pushes a route from the page on screen, as a Flutter page does, and gives the screen it started. */
    private fun push(url: String, args: Map<String, Any>? = null): Intent? {
        FlutterBoost.instance().setup(app, HBFlutterBoostDelegate(app), null)
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        FlutterBoost.instance().open(FlutterBoostRouteOptions.Builder().pageName(url).arguments(args).build())
        // Closing the page clears FlutterBoost's current activity for the tests that follow.
        return shadowOf(page.get()).nextStartedActivity.also { page.destroy() }
    }

    @Test
    fun theLoginRouteOpensLoginAndCarComponentRoutesOpenTheAppCompatHost() {
        FlutterModule().initialize(app, null)

        // Only the path counts: scheme, host and query are ignored.
        val login = push("flutter://any/car_component/user/login_page?x=1", mapOf("isFromTokenInValid" to true))!!
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.getBooleanExtra("isFromTokenInValid", false))

        assertEquals(FlutterHostAppCompatActivity::class.java.name,
            push("/car_component/search_address/POI")?.component?.className)
        // A route outside /car_component/ is not this module's: the default host page opens.
        assertEquals(FlutterHostActivity::class.java.name, push("/other/page")?.component?.className)
    }
}
