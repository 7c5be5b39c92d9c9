package com.bytedance.sdk.bridge.js

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsBridgeManagerTest {

    class Module {
        var pings = 0
        fun ping() { pings++ }
    }

    @Test
    fun aRegisteredModuleAnswersBridgeUrlsUntilItIsUnregistered() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        val module = Module()
        JsBridgeManager.initWebView(webView)
        JsBridgeManager.registerModule(module, webView)
        assertTrue(JsBridgeManager.isBridgeUrl("bytedance://ping"))
        assertTrue(JsBridgeManager.handleUrl(webView, "bytedance://ping"))
        assertFalse(JsBridgeManager.handleUrl(webView, "https://example.org/ping"))
        JsBridgeManager.unregisterModule(module, webView)
        assertFalse(JsBridgeManager.handleUrl(webView, "bytedance://ping"))
        assertEquals(1, module.pings)
    }
}
