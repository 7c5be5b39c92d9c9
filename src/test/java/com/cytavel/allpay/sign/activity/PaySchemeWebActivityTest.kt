package com.cytavel.allpay.sign.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaySchemeWebActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The Intent that PaySchemeWebActivity.start sends from the signing activity. */
    private fun startedIntent(url: String, onFinish: () -> Unit): Intent {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PaySchemeWebActivity.start(host, url, "Sign", object : PaySchemeWebActivity.CallBack {
            override fun onFinish() = onFinish()
        })
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun theSignPageLoadsItsUrlWithTheAppFunctionsBridgeAndReportsItsEnd() {
        var finished = 0
        val intent = startedIntent("https://pay.example/balance/sign") { finished++ }
        val controller = Robolectric.buildActivity(PaySchemeWebActivity::class.java, intent).setup()
        val page = controller.get()

        val webView = page.findViewById<ViewGroup>(R.id.webLayout).getChildAt(0) as WebView
        assertEquals("https://pay.example/balance/sign", shadowOf(webView).lastLoadedUrl)
        assertEquals("Sign", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertNotNull(shadowOf(webView).getJavascriptInterface("AppFunctions"))
        assertTrue(webView.settings.javaScriptEnabled)

        controller.pause().resume()
        assertTrue("a second resume (back from the app it opened) closes the page", page.isFinishing)
        controller.destroy()
        assertEquals(1, finished)
    }

    @Test
    fun appSchemesLeaveTheWebViewAndWebLinksStay() {
        val intent = startedIntent("https://pay.example/") {}
        val page = Robolectric.buildActivity(PaySchemeWebActivity::class.java, intent).setup().get()
        val webView = page.webView!!
        val client = shadowOf(webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"))
        assertEquals("alipays", shadowOf(page).nextStartedActivity.data!!.scheme)
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).nextStartedActivity.action)
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.example/next"))
        assertEquals(View.GONE, page.findViewById<View>(R.id.errorLltView).visibility)
    }

    @Test
    fun aPageWithoutAUrlClosesAtOnce() {
        val intent = Intent(app, PaySchemeWebActivity::class.java)
        val page = Robolectric.buildActivity(PaySchemeWebActivity::class.java, intent).setup().get()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPhoneLinkOnADeviceWithoutADialerLeavesThePageOpen() {
        val intent = startedIntent("https://pay.example/") {}
        shadowOf(app).checkActivities(true)
        val page = Robolectric.buildActivity(PaySchemeWebActivity::class.java, intent).setup().get()
        val webView = page.webView!!

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "tel:10086"))
        assertFalse(page.isFinishing)
    }
}
