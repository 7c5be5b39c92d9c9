package com.cytavel.eco_middle_business.business.securitycenter

import android.view.View
import android.widget.TextView
import com.cytavel.eco_middle_business.business.securitycenter.dialog.EcoOrderShareEmptyDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.sankuai.waimai.router.generated.UriAnnotationInit_29289890562920e1142c03ee1baaa006
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The eco security centre's main page, opened through its route. */
@RunWith(RobolectricTestRunner::class)
class EcoSecurityCenterMainActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun theRouteShowsTheBackendsTipsAndSharingWithoutAJourneySaysSo() {
        pages.answer("com.cytavel.ecosafe.securityCenterTips", """{"code":0,"data":{"passengerTips":[{"content":"Check the plate"}]}}""")
        val page = pages.open(EcoSecurityCenterMainActivity::class.java, pages.route(UriAnnotationInit_29289890562920e1142c03ee1baaa006::class.java, "/eco_safe_center"))
        pages.idleUntil { page.findViewById<TextView>(R.id.tvTip1).text.isNotEmpty() }

        assertEquals(1, pages.backend.sent.getValue("com.cytavel.ecosafe.securityCenterTips").getInt("userType"))
        assertEquals("Check the plate", page.findViewById<TextView>(R.id.tvTip1).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutContent).visibility)

        page.findViewById<View>(R.id.llShareOrder).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(page.supportFragmentManager.fragments.any { it is EcoOrderShareEmptyDialog })
    }
}
