package com.cytavel.bundlelibrary.phWeb

import android.app.Activity
import android.content.Intent
import android.content.MutableContextWrapper
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.hellobikeatlas.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebViewPoolTest {

    private val app = RuntimeEnvironment.getApplication()
    private val receiver = WebContainerReceiver()
    private val pageUrl = "http://127.0.0.1:8080/page.html"

    @After
    fun tearDown() {
        receiver.unregister(app)
        WebViewPool.getInstance().clear()
    }

    private fun preload() {
        WebViewPool.getInstance().preload(app)
        ShadowLooper.idleMainLooper()
    }

    private fun openPage(): WebView {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebStarter.with(host).setUrl(pageUrl).start()
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return web.findViewById(R.id.web_view)
    }

    @Test
    fun webPageTakesThePreloadedWebViewThenMakesANewOne() {
        preload()
        val first = openPage()
        // The pooled view was made on the application and is moved onto the page.
        assertTrue((first.context as MutableContextWrapper).baseContext is WebActivity)
        assertEquals(pageUrl, shadowOf(first).lastLoadedUrl)
        val second = openPage()
        assertTrue(second.context is WebActivity)
        assertEquals(pageUrl, shadowOf(second).lastLoadedUrl)
    }

    @Test
    fun clearCacheBroadcastDropsThePreloadedWebView() {
        receiver.register(app)
        preload()
        app.sendBroadcast(Intent(WebContainerReceiver.ACTION_CLEAR_CACHE))
        ShadowLooper.idleMainLooper()
        assertFalse(openPage().context is MutableContextWrapper)
    }

    @Test
    fun logoutBroadcastRemovesCookiesAndThePool() {
        receiver.register(app)
        preload()
        CookieManager.getInstance().setCookie("http://127.0.0.1:8080", "session=abc")
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(WebContainerReceiver.ACTION_LOGOUT))
        ShadowLooper.idleMainLooper()
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:8080"))
        assertFalse(openPage().context is MutableContextWrapper)
    }
}
