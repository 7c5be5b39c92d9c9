package com.cytavel.advertbundle.hybrid.service

import android.app.Activity
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A Flutter page has the ad tracking placeholders of a link filled in (Sparrow "MarketingExpose"). */
@RunWith(RobolectricTestRunner::class)
class MarketingFlutterServiceTest {

    private fun call(activity: Activity, link: Any): JSONObject {
        var answer: Any? = null
        FlutterMethodChannelHandler.performAction(activity, activity, "MarketingExpose/mobileAdReplacementWithLink",
            hashMapOf("link" to link), object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() {}
            })
        return JSONObject(answer.toString())
    }

    @Test
    fun linkGetsItsTrackingParametersFilledIn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the platform table, as the start fills it
        HLPlatformServiceLoader.initialize(activity)

        val done = call(activity, "https://track.example/c?os=__OS__&app=__APP__")
        assertEquals(0, done.getInt("code"))
        val link = done.getJSONObject("data").getString("link")
        assertTrue(link, link.contains("os=0") && link.contains("app=" + activity.packageName))

        assertEquals(-1, call(activity, 7).getInt("code"))
    }
}
