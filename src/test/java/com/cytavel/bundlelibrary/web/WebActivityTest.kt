package com.cytavel.bundlelibrary.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.h5offline.scheme.HybridSchemeActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    private val pageUrl = "http://127.0.0.1:8080/page.html"

    @Test
    fun webStarterOpensWebActivityThatLoadsTheUrl() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebStarter.with(host).setUrl(pageUrl).setTitle("Page").start()
        val sent = shadowOf(host).nextStartedActivity
        assertEquals(WebActivity::class.java.name, sent.component?.className)

        val web = Robolectric.buildActivity(WebActivity::class.java, sent).setup().get()
        val webView = web.findViewById<WebView>(R.id.web_view)
        assertEquals(pageUrl, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun schemeLinkOpensItsTarget() {
        val link = Uri.parse("cytavel://cytavel.com/hybrid_url?url=" + Uri.encode(pageUrl))
        val scheme = Robolectric.buildActivity(HybridSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, link)).setup().get()
        val sent = shadowOf(scheme).nextStartedActivity
        assertEquals(WebActivity::class.java.name, sent.component?.className)
        assertEquals(pageUrl, sent.getStringExtra(WebStarter.KEY_URL))
        assertTrue(scheme.isFinishing)
    }
}
