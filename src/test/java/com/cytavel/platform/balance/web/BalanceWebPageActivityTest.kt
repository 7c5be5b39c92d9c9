package com.cytavel.platform.balance.web

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BalanceWebPageActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The balance web page loads its url under its title; the back arrow leaves it. */
    @Test
    fun loadsTheUrlUnderItsTitleAndBackLeaves() {
        val intent = Intent(app, BalanceWebPageActivity::class.java)
            .putExtra("url", "https://pay.example/balance/rules")
            .putExtra("title", "Balance rules")
        val activity = Robolectric.buildActivity(BalanceWebPageActivity::class.java, intent).setup().get()

        assertEquals("Balance rules", activity.tvTitle.text.toString())
        val webView = activity.findViewById<FrameLayout>(R.id.webLayout).getChildAt(0) as WebView
        assertEquals("https://pay.example/balance/rules", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, activity.closeIv.visibility)

        activity.backIv.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutUrlTheScreenCloses() {
        val activity = Robolectric.buildActivity(BalanceWebPageActivity::class.java,
            Intent(app, BalanceWebPageActivity::class.java)).setup().get()
        assertTrue(activity.isFinishing)
    }
}
