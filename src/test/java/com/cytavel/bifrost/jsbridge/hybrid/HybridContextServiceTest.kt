package com.cytavel.bifrost.jsbridge.hybrid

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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** An H5 page's "context" service: platformFinish closes the page's activity and answers the call. */
@RunWith(RobolectricTestRunner::class)
class HybridContextServiceTest {

    @Test
    fun platformFinishClosesThePageAndCallsBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        control.callNative("""{"service":"context","method":"platformFinish","params":{},"callbackId":"c7"}""")
        ShadowLooper.idleMainLooper()

        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(webView).lastLoadedUrl!!.contains("c7"))
    }
}
