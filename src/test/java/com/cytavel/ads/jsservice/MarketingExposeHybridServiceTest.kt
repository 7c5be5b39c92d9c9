package com.cytavel.ads.jsservice

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** An H5 marketing page has the ad tracking placeholders of a link filled in ("MarketingExpose"). */
@RunWith(RobolectricTestRunner::class)
class MarketingExposeHybridServiceTest {

    private fun call(activity: Activity, webView: WebView, json: String): String {
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative(json)
        ShadowLooper.idleMainLooper()
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun pageLinkGetsItsTrackingParametersFilledIn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))

        val script = call(activity, webView, """{"service":"MarketingExpose","method":"mobileAdReplacementWithLink","callbackId":"m1",
            "params":{"link":"https://track.example/c?os=__OS__&ts=__TS__&app=__APP__"}}""")
        assertTrue(script, script.contains("\"callbackId\":\"m1\"") && script.contains("\"code\":0") && script.contains("os=0"))
        assertTrue(script, script.contains("app=" + activity.packageName))
        assertFalse(script, script.contains("__TS__") || script.contains("__APP__"))

        // A link that is not text fails the call.
        val failed = call(activity, webView, """{"service":"MarketingExpose","method":"mobileAdReplacementWithLink","callbackId":"m2","params":{"link":7}}""")
        assertTrue(failed, failed.contains("\"callbackId\":\"m2\"") && failed.contains("\"code\":-1"))
    }
}
