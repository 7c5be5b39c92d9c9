package com.cytavel.allpay.base.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonWebPopActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun thePopPageLoadsItsUrlUnderItsTitleAndClosesFromItsCloseButton() {
        val intent = Intent(app, CommonWebPopActivity::class.java)
            .putExtra("url", "https://pay.example/agreement")
            .putExtra("title", "Agreement")
            .putExtra("containerHeight", 600)
        val page = Robolectric.buildActivity(CommonWebPopActivity::class.java, intent).setup().get()

        val webView = page.findViewById<ViewGroup>(R.id.webLayout).getChildAt(0) as WebView
        assertEquals("https://pay.example/agreement", shadowOf(webView).lastLoadedUrl)
        assertEquals("Agreement", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(600, page.findViewById<View>(R.id.container_layer).layoutParams.height)
        assertEquals(View.GONE, page.findViewById<View>(R.id.backIv).visibility)

        page.findViewById<View>(R.id.closeIv).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPageWithoutAUrlClosesAtOnce() {
        val page = Robolectric.buildActivity(CommonBaseWebActivity::class.java,
            Intent(app, CommonBaseWebActivity::class.java)).setup().get()
        assertTrue(page.isFinishing)
    }

    @Test
    fun appSchemesLeaveThePageAndWebLinksStay() {
        val intent = Intent(app, CommonBaseWebActivity::class.java).putExtra("url", "https://pay.example/")
        val page = Robolectric.buildActivity(CommonBaseWebActivity::class.java, intent).setup().get()
        val webView = page.webView!!
        val client = shadowOf(webView).webViewClient

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"))
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).nextStartedActivity.action)
        assertTrue(client.shouldOverrideUrlLoading(webView, "cytavel://cytavel.com/zhima/apso/success"))
        assertEquals("cytavel", shadowOf(page).nextStartedActivity.data!!.scheme)
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.example/next"))
    }

    @Test
    fun aPhoneLinkOnADeviceWithoutADialerLeavesThePageOpen() {
        shadowOf(app).checkActivities(true)
        val intent = Intent(app, CommonBaseWebActivity::class.java).putExtra("url", "https://pay.example/")
        val page = Robolectric.buildActivity(CommonBaseWebActivity::class.java, intent).setup().get()
        val webView = page.webView!!

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "tel:10086"))
        assertFalse(page.isFinishing)
    }
}
