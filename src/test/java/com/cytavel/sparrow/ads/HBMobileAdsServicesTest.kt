package com.cytavel.sparrow.ads

import android.app.Activity
import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.reporter.IReporter
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The "mobileAds" Sparrow service: the page's click and exposure reports reach the advertiser's reporter. */
@RunWith(RobolectricTestRunner::class)
class HBMobileAdsServicesTest {

    private val impressions = mutableListOf<HBAdCreativeBean>()
    private val clicks = mutableListOf<HBAdCreativeBean>()

    private fun call(method: String, params: Map<String, Any>): JSONObject {
        // As HLPlatformServiceInit lists it: @SparrowService("mobileAds").
        FlutterServiceManager.registerService("", HBMobileAdsServices())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val latch = CountDownLatch(1)
        var answer: Any? = null
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/mobileAds/$method", HashMap(params),
            object : SparrowMethodCallback {
                override fun notImplemented() = latch.countDown()
                override fun onCallback(result: Any?) {
                    answer = result
                    latch.countDown()
                }
                override fun onEmptyCallback() = latch.countDown()
            })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return JSONObject(answer.toString())
    }

    @Test
    fun reportsReachTheReporterUnlessThePageReportsItself() {
        val advertiser = "mobileAdsTest"
        HBReporterManager.registerReporter(advertiser, object : IReporter {
            override fun reportClicked(context: Context, link: String?, data: Any?) { clicks += data as HBAdCreativeBean }
            override fun reportClickedWithBusInfo(context: Context, data: Any?, extend: ExtendParams) {}
            override fun reportImpression(context: Context, realTime: Boolean, data: Any?) { impressions += data as HBAdCreativeBean }
            override fun reportExposeWithBusInfo(data: HBAdCreativeBean?, extend: ExtendParams) {}
        })

        assertEquals(0, call("exposeReport", mapOf("creative" to """{"advertiser":"$advertiser","id":"a"}""")).getInt("code"))
        // The page uploads this exposure itself: the plugin leaves it out.
        assertEquals(0, call("exposeReport", mapOf("creative" to """{"advertiser":"$advertiser","id":"b","isUploadForExpose":true}""")).getInt("code"))
        assertEquals(listOf("a"), impressions.map { it.id })

        assertEquals(0, call("clickReport", mapOf("creative" to """{"advertiser":"$advertiser","id":"c","isUploadForClick":true}""")).getInt("code"))
        assertTrue(clicks.single().isClick)

        assertEquals(1, call("clickReport", mapOf("other" to "x")).getInt("code"))
    }
}
