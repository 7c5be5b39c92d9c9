package com.cytavel.platform.balance.web

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.helper.BindAccountHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wallet's pop-up web page, as the bind-account flow opens it: the page's url and title, closed by its close button. */
@RunWith(RobolectricTestRunner::class)
class BalanceWebPopActivityTest {

    @Test
    fun theFlowsH5DialogLoadsItsUrlUnderItsTitleAndCloses() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        BindAccountHelper.openH5Dialog(from, mapOf("url" to "https://m.example/agreement", "title" to "Agreement", "containerHeight" to 600))
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(BalanceWebPopActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(BalanceWebPopActivity::class.java, intent).setup().get()
        assertEquals("Agreement", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(600, page.findViewById<View>(R.id.container_layer).layoutParams.height)
        val web = page.findViewById<ViewGroup>(R.id.webLayout).getChildAt(0) as WebView
        assertEquals("https://m.example/agreement", shadowOf(web).lastLoadedUrl)

        page.findViewById<View>(R.id.closeIv).performClick()
        assertTrue(page.isFinishing)
    }
}
