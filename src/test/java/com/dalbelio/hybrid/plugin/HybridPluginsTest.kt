package com.dalbelio.hybrid.plugin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.h5container.api.H5Plugin
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.bifrost.services.ActivityResultCallback
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.mananger.ActivityResultManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The H5 container's plug-ins, called the way the container calls them. */
@RunWith(RobolectricTestRunner::class)
class HybridPluginsTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val webView = WebView(activity)

    private fun page(params: Bundle = Bundle()) = H5Page(params, APWebView(webView), H5PageData("20000001"))

    @Test
    fun jsApiAdapterJoinsThePageToTheHybridServices() {
        val plugin = JSAPIAdapterPlugin()
        val filter = H5EventFilter()
        plugin.onPrepare(filter)
        assertTrue(filter.hasAction("h5PageShouldLoadUrl"))
        assertFalse(plugin.interceptEvent(H5Event("h5PageShouldLoadUrl", page()), H5BridgeContext(activity)))

        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"test/echo","method":"echo","params":{"a":1},"callbackId":"c1"}""")
        ShadowLooper.idleMainLooper()
        val script = shadowOf(webView).lastLoadedUrl
        assertTrue(script, script.startsWith("javascript:window.hybridCallback"))
        assertTrue(script, script.contains("\"callbackId\":\"c1\"") && script.contains("\"data\":{\"a\":1}") && script.contains("\"code\":0"))
    }

    @Test
    fun anUnknownMethodIsAnsweredWithAFailure() {
        val plugin = JSAPIAdapterPlugin()
        plugin.interceptEvent(H5Event("h5PageShouldLoadUrl", page()), H5BridgeContext(activity))
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"test/echo","method":"nothing","callbackId":"c2"}""")
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("\"code\":-1"))
    }

    @Test
    fun sessionListenerHandsThePageResultToTheWaitingCallbackOnce() {
        val results = mutableListOf<Pair<Int, Intent?>>()
        ActivityResultManager.setRequestCodeAndCallback(5, ActivityResultCallback { code, _, data -> results += code to data }, null)
        val plugin = SessionListenerPlugin()
        val filter = H5EventFilter()
        plugin.onPrepare(filter)
        assertTrue(filter.hasAction(H5Plugin.CommonEvents.H5_AL_SESSION_TO_NATIVE))
        val event = H5Event(H5Plugin.CommonEvents.H5_AL_SESSION_TO_NATIVE, page(Bundle().apply { putString("orderId", "o1") }))
        plugin.interceptEvent(event, null)
        plugin.interceptEvent(event, null)
        assertEquals(1, results.size)
        assertEquals(5, results[0].first)
        assertEquals("o1", results[0].second!!.getStringExtra("orderId"))
    }

    @Test
    fun otherEventsLeaveTheCallbackWaiting() {
        var called = false
        ActivityResultManager.setRequestCodeAndCallback(6, ActivityResultCallback { _, _, _ -> called = true }, null)
        SessionListenerPlugin().interceptEvent(H5Event("h5PageClose", page()), null)
        assertFalse(called)
        ActivityResultManager.interceptEvent(null)
        assertTrue(called)
    }
}
