package com.cytavel.moped.platform.flutter

import android.content.Intent
import com.cytavel.moped.platform.flutter.activity.OhoRidingBoostActivity
import com.cytavel.moped.platform.flutter.impl.FlutterHostDialogActivity
import com.cytavel.sparrow_event.SparrowEvent
import com.cytavel.sparrow_event.impl.SparrowEventHandler
import com.cytavel.sparrow_event.interfaces.EventSinker
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.Serializable

/** The moped Flutter hosts, opened with the intents MopedFlutterRouter and MopedFlutterHandler build. */
@RunWith(RobolectricTestRunner::class)
class MopedFlutterHostsTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() = SparrowEventHandler.setInstance(null)

    private fun hostIntent(cls: Class<*>, url: String) = Intent(app, cls).apply {
        putExtra("url", url)
        putExtra("url_param", BoostFlutterActivity.SerializableMap().apply { map = mapOf("bizType" to "0") })
    }

    @Test
    fun theRidingPageTellsFlutterOfEachNewIntentOnTheRidingChannel() {
        val sent = mutableListOf<Map<String, Serializable>>()
        SparrowEvent.getEventSinkerHolder().registerEventSinker(object : EventSinker {
            override fun success(data: Map<String, Serializable>) { sent.add(data) }
        })
        val activity = Robolectric.buildActivity(OhoRidingBoostActivity::class.java,
            hostIntent(OhoRidingBoostActivity::class.java, "hb/ride/page/riding")).setup().get()

        activity.onNewIntent(Intent().putExtra("params", BoostFlutterActivity.SerializableMap().apply { map = mapOf("orderId" to "o7") }))
        activity.onNewIntent(Intent())

        assertEquals(listOf("_hb_ride_riding_surface_channel", "_hb_ride_riding_surface_channel"),
            sent.map { it[SparrowEventHandler.EVENT_NAME_KEY] })
        val first = JSONObject(sent[0]["_params"] as String)
        assertEquals("_action_new_intent", first.getString("action"))
        assertEquals("o7", first.getJSONObject("params").getString("orderId"))
        assertEquals(0, JSONObject(sent[1]["_params"] as String).getJSONObject("params").length())
    }

    @Test
    fun theTransparentHostShowsItsRoute() {
        val activity = Robolectric.buildActivity(FlutterHostDialogActivity::class.java,
            hostIntent(FlutterHostDialogActivity::class.java, "moped/business/park_dialog")).setup().get()
        assertEquals("moped/business/park_dialog", activity.containerUrl)
        assertEquals(mapOf("bizType" to "0"), activity.containerUrlParams)
    }
}
