package com.cytavel.hitch.business.match

import android.app.Activity
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostAppCompatActivity
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A passenger order that still waits for a driver opens the Flutter match page with the order's guid.
 */
@RunWith(RobolectricTestRunner::class)
class HitchMatchPaxManagerTest {

    @Test
    fun publishSuccessOpensTheMatchPageOfTheNewOrder() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchMatchPaxManager.goToMatching(activity, "order-1", 1, null)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FlutterHostAppCompatActivity::class.java.name, started.component!!.className)
        assertEquals(HitchMatchPaxManager.PAX_MATCH_ROUTE, started.getStringExtra("url"))
        val params = (started.getSerializableExtra("url_param") as BoostFlutterActivity.SerializableMap).map
        assertEquals("order-1", params["orderGuid"])
        assertEquals(1, params["source"])
        assertEquals(1, params["journeyType"])
    }
}
