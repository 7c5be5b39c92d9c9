package com.cytavel.hitch.business.main.driver

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.web.PICTURE
import com.cytavel.bundlelibrary.web.pickAPicture
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.home.HitchHomeManager
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.main.driver.auth.HitchBannedInfoFragment
import com.cytavel.hitch.business.main.driver.auth.HitchBannedInfoWebFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The hitch home's driver page (opened on the driver tab) shows the driver home, or the driver's
 * ban when the server reports one. The ban state is process-wide, so this runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cytavel.hitch.business.main.driver"])
class HitchPlatformDriverPageTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun driverPage(): HitchPlatformDriverFragmentNew {
        HitchHomeManager.openHome(pages.host, tab = HitchHomeManager.TAB_DRIVER)
        val home = pages.open(HitchMainActivityNew::class.java)
        return home.supportFragmentManager.findFragmentById(R.id.hitchMainContainer) as HitchPlatformDriverFragmentNew
    }

    private fun content(page: HitchPlatformDriverFragmentNew): Fragment? =
        page.childFragmentManager.fragments.lastOrNull { it.id == R.id.contentContainerNew && !it.isHidden }

    @Test
    fun theDriverTabShowsTheDriverHomeUnlessTheServerReportsABan() {
        pages.refuse("hitch.twocar.driver.banMsg")
        val free = driverPage()
        pages.idleUntil { "hitch.twocar.driver.banMsg" in pages.backend.sent && content(free) is HitchDriverMainFragment }
        assertTrue(content(free) is HitchDriverMainFragment)

        pages.answer("hitch.twocar.driver.banMsg",
            """{"code":0,"data":{"banMainTitle":"Driving paused","banSubTitle":"Call support","blackListType":0}}""")
        val banned = driverPage()
        pages.idleUntil { content(banned) is HitchBannedInfoFragment }
        val ban = content(banned) as HitchBannedInfoFragment
        assertEquals("Driving paused", ban.requireView().findViewById<TextView>(R.id.tvMainTitle).text.toString())
    }

    /** The driver page of a driver whose ban has a web page, and that page. */
    private fun banPage(): Pair<HitchPlatformDriverFragmentNew, PhWebFragment> {
        pages.refuse("hitch.twocar.driver.banMsg")
        val free = driverPage()
        // an earlier test's ban stays process-wide until this page's refused check clears it
        pages.idleUntil { content(free) is HitchDriverMainFragment }
        pages.answer("hitch.twocar.driver.banMsg",
            """{"code":0,"data":{"banMainTitle":"Driving paused","webUrl":"https://example.com/ban","blackListType":0}}""")
        val banned = driverPage()
        pages.idleUntil { (content(banned) as? HitchBannedInfoWebFragment)?.childFragmentManager?.fragments?.isNotEmpty() == true }
        return banned to (content(banned) as HitchBannedInfoWebFragment).childFragmentManager.findFragmentByTag("HitchBannedInfoWebFragment") as PhWebFragment
    }

    @Test
    fun aBanWithAWebPageShowsThatPageInTheDriverTab() =
        assertEquals("https://example.com/ban", banPage().second.requireArguments().getString("url"))

    @Test
    fun theBanPagesFileInputGetsThePictureThroughTheHomeActivity() {
        val (driver, web) = banPage()
        assertEquals(listOf(listOf(PICTURE)), pickAPicture(driver.requireActivity(), web.getCurrentWebView()!!))
    }
}
