package com.cytavel.advertbundle.sparrow

import android.app.Activity
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The "marketing" Sparrow service of the platform table, called the way the Flutter side calls it. */
@RunWith(RobolectricTestRunner::class)
class OpenUrlServiceTest {

    @Test
    fun openUrlOpensTheWebPageAndAnswersSuccess() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the platform table, as the start fills it
        HLPlatformServiceLoader.initialize(activity)
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/marketing/openUrl",
            hashMapOf<String, Any>("url" to "https://example.org/promo", "isNeedLogin" to false),
            object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() { answer = null }
            })

        val done = JSONObject(answer.toString())
        assertEquals(0, done.getInt("code"))
        assertEquals(true, done.getBoolean("data"))
        ShadowLooper.idleMainLooper()
        assertEquals("https://example.org/promo", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }
}
