package com.cytavel.business.hitch.common.home

import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.cytavel.business.hitch.common.home.container.CountingTab
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.main.passenger.HitchPaxMainFragmentContainer
import com.cytavel.hitch.business.newtab.HomePageNewMessageFragment
import com.cytavel.hitch.homepage.me.MeFragment
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabBar
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class DriverTab : CountingTab("Driver")

/**
 * /hlph_home opens the hitch bottom-tab home with the tabs the app's service tables register
 * (passenger, message, Me; the driver tab is a fake here); its clean version leaves the driver tab out.
 */
@RunWith(RobolectricTestRunner::class)
// The router's service registry is process-wide: a sandbox of its own keeps the driver tab put
// here out of the other container tests.
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.business.hitch.common.home"])
class HLPHHomeActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun open(path: String): HLPHHomeActivity {
        // as the app's start does: the util library's app, and the service tables the router loads
        Utils.init(pages.app)
        ServiceLoader.lazyInit()
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol::class.java, "HLPHHomeContainerTabDriver", DriverTab::class.java, false)
        val page = pages.open(HLPHHomeActivity::class.java, pages.route(UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2::class.java, path))
        pages.idleUntil { true }
        return page
    }

    private fun HLPHHomeActivity.tabBar() = findViewById<BottomTabBar>(R.id.tabBar)

    private fun HLPHHomeActivity.tabs() = tabBar().let { bar -> (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text.toString() } }

    private fun HLPHHomeActivity.shownPage() = fragments.values.single { it.isAdded && !it.isHidden }

    @Test
    fun homeShowsTheRealTabsAndSwitchesToMeAndMessages() {
        val page = open("/hlph_home")
        assertEquals(listOf("Passenger", "Driver", "Messages", "Me"), page.tabs())
        assertTrue(page.shownPage() is HitchPaxMainFragmentContainer)

        page.tabBar().getChildAt(3).performClick()
        pages.idleUntil { true }
        assertTrue(page.shownPage() is MeFragment)

        page.tabBar().getChildAt(2).performClick()
        pages.idleUntil { true }
        assertTrue(page.shownPage() is HomePageNewMessageFragment)
    }

    @Test
    fun cleanVersionLeavesTheDriverTabOut() =
        assertEquals(listOf("Passenger", "Messages", "Me"), open("/hlph_home?isCleanVersion=1").tabs())
}
