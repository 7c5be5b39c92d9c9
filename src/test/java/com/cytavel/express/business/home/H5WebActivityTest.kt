package com.cytavel.express.business.home

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.cytavel.express.business.home.sheet.view.LoginKGDialog
import com.cytavel.express.business.scheme.ExpressSchemeActivity
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The express third-party page: opened through its route and through the express scheme link, it asks the user to allow logon first. */
@RunWith(RobolectricTestRunner::class)
class H5WebActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private val config = Uri.encode(JsonWrapper.toJson(ExternalAccessConfig(tabTitle = "Moving", tabUrl = "https://example.test/{key}", type = 2)))

    private fun assertAsksToAllowLogon(page: H5WebActivity) {
        pages.idleUntil { page.supportFragmentManager.fragments.any { it is LoginKGDialog } }
        assertEquals("Moving", page.findViewById<TextView>(R.id.titleTextView).text)
        assertTrue(page.supportFragmentManager.fragments.any { it is LoginKGDialog })
    }

    @Test
    fun routedPageAsksToAllowLogonForItsTab() {
        val intent = pages.route(UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java, "/express_third_pageHome?config=$config")
        assertAsksToAllowLogon(pages.open(H5WebActivity::class.java, intent))
    }

    @Test
    fun schemeLinkOpensThePageForItsConfig() {
        val link = Uri.parse("cytavel://cytavel.com/express_third_pageHome?config=$config")
        val scheme = Robolectric.buildActivity(ExpressSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertTrue(scheme.isFinishing)
        assertAsksToAllowLogon(pages.open(H5WebActivity::class.java, shadowOf(scheme).nextStartedActivity))
    }
}
