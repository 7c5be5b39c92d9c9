package com.cytavel.h5offline.prerequest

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
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.URLDecoder

/**
 * An H5 page's ajax calls through the "business/ajax" and "business/h5offline" hybrid
 * services are answered from the pre-request cache, through the page's callback.
 */
@RunWith(RobolectricTestRunner::class)
class PreRequestHybridServicesTest {
    private val url = "https://example.org/api/config"

    @After
    fun tearDown() {
        PreRequestManager.cache.clear()
    }

    private fun call(service: String, method: String): String? {
        PreRequestManager.cache[url] = JSONObject().put("statusCode", "200").put("responseText", "cached-config")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity).apply { loadUrl("https://example.org/page") }
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"$service","method":"$method","params":{"xhrId":"x1","fetchId":"f1","url":"$url"},"callbackId":"p1"}""")
        ShadowLooper.idleMainLooper()
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun ajaxServiceAnswersFromThePreRequestCache() {
        val loaded = call("business/ajax", "ajaxRequestPreRequest")
        assertTrue(loaded!!.startsWith("javascript: window.hb_hitch_ajax_callback("))
        assertTrue(loaded.contains("cached-config"))
    }

    @Test
    fun h5offlineServiceAnswersAjaxFromThePreRequestCacheToo() {
        val loaded = call("business/h5offline", "ajaxRequestPreRequest")
        assertTrue(loaded!!.contains("hb_hitch_ajax_callback"))
        assertTrue(loaded.contains("x1"))
    }

    @Test
    fun fetchIsAnsweredFromThePreRequestCacheWithItsFetchId() {
        val loaded = call("business/ajax", "fetchRequestPreRequest")
        assertTrue(loaded!!.startsWith("javascript: window.hb_hitch_fetch_callback("))
        assertTrue(URLDecoder.decode(loaded, "UTF-8").contains("\"fetchId\":\"f1\""))
    }

    @Test
    fun localAjaxMissingItsFieldsIsAnsweredWithAnError() {
        val loaded = URLDecoder.decode(call("business/ajax", "ajaxRequestFromLocal"), "UTF-8")
        assertTrue(loaded.startsWith("javascript: window.hb_hitch_ajax_callback("))
        assertTrue(loaded.contains("\"xhrId\":\"x1\""))
    }
}
