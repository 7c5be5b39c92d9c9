package com.cytavel.sparrow.sharemodule

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Sparrow "share" service, registered as HLPlatformServiceInit registers it and called the way Flutter calls it.
 */
@RunWith(RobolectricTestRunner::class)
class ShareServiceTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun singleShareOnMessageOpensTheSmsComposerAndAnswersSuccess() {
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(activity, activity, "share/singleShare",
            mapOf("channel" to "message", "title" to "Ride", "url" to "https://x.test/r"), object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() { answer = null }
            })
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        assertEquals("smsto:", sent.data.toString())
        assertEquals("https://x.test/r", sent.getStringExtra("sms_body"))
        assertEquals(0, (answer as Map<*, *>)["code"])
        assertEquals("message", (answer as Map<*, *>)["shareType"])
    }
}
