package com.cytavel.flutter.platform.android.flutterboost

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Flutter routes open in the host pages that flutterboost's delegate picks. */
@RunWith(RobolectricTestRunner::class)
class FlutterHostTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        FlutterBoostWrapper.setup2(app)
    }

    @After
    fun tearDown() {
        FlutterBoostWrapper.urlHandlers.clear()
    }

    private fun push(page: String, args: Map<String, Any>) = FlutterBoost.instance().open(
        FlutterBoostRouteOptions.Builder().pageName(page).arguments(args).build())

    @Test
    fun aFlutterRouteOpensTheHostActivityWithItsArguments() {
        push("hitch/order", mapOf("orderId" to "o1"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FlutterHostActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(FlutterHostActivity::class.java, intent).setup().get()
        assertEquals("hitch/order", activity.containerUrl)
        assertEquals(mapOf("orderId" to "o1"), activity.containerUrlParams)
    }

    @Test
    fun aUrlHandlerThatTakesTheRouteStopsTheDefaultPage() {
        var handled: String? = null
        FlutterBoostWrapper.addUrlHandler(object : UrlHandler {
            override fun handleUrl(activity: Context, url: String, params: Map<String, Any>?, requestCode: Int,
                                   additional: Map<String, Any>?): Boolean {
                handled = url
                return true
            }
        })
        push("native/page", emptyMap())
        assertEquals("native/page", handled)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun hostIntent(cls: Class<*>) = Intent(app, cls).apply {
        putExtra("url", "poi/search")
        putExtra("url_param", BoostFlutterActivity.SerializableMap().apply { map = mapOf("city" to "021") })
    }

    private fun hostedFragment(activity: FragmentActivity): FlutterHostFragment =
        activity.supportFragmentManager.findFragmentById(R.id.contain) as FlutterHostFragment

    @Test
    fun theAppCompatHostShowsTheRouteInItsFragment() {
        val activity = Robolectric.buildActivity(FlutterHostAppCompatActivity::class.java,
            hostIntent(FlutterHostAppCompatActivity::class.java)).setup().get()
        val fragment = hostedFragment(activity)
        assertEquals("poi/search", fragment.containerUrl)
        assertEquals(mapOf("city" to "021"), fragment.urlParams)
    }

    @Test
    fun theFragmentHostClosesOnBack() {
        val activity = Robolectric.buildActivity(FlutterHostFragmentActivity::class.java,
            hostIntent(FlutterHostFragmentActivity::class.java)).setup().get()
        assertEquals("poi/search", hostedFragment(activity).containerUrl)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aResultIsConvertedByTheConverterRegisteredForItsRequestCode() {
        FlutterBoostWrapper.registerResultConverter(7, object : ResultConverter {
            override fun convert(data: Intent?): Map<String, Any?>? = mapOf("picked" to data?.getStringExtra("poi"))
        })
        val result = FlutterBoostWrapper.convertResultToIntent(7, 0, Intent().putExtra("poi", "p1"))
        FlutterBoostWrapper.removeResultConverter(7)
        assertEquals("p1", result.getStringExtra("picked"))
        assertEquals("p1", FlutterBoostWrapper.convertResultToIntent(7, 0, Intent().putExtra("poi", "p1")).getStringExtra("poi"))
    }
}
