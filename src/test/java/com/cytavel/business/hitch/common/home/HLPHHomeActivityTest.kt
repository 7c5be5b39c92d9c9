package com.cytavel.business.hitch.common.home

import android.widget.TextView
import com.cytavel.business.hitch.common.home.container.CountingTab
import com.cytavel.business.hitch.common.home.container.PassengerTab
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.wmrouter.HitchLocationServiceImpl
import com.cytavel.routerprotocol.service.hitch.services.IHitchLocationService
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabBar
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class DriverTab : CountingTab("Driver")

/** /hlph_home opens the hitch bottom-tab home; its clean version leaves the driver tab out. */
@RunWith(RobolectricTestRunner::class)
// The router's service registry is process-wide: a sandbox of its own keeps the driver tab put
// here out of the other container tests.
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.business.hitch.common.home"])
class HLPHHomeActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun tabsOf(path: String): List<String> {
        // The hitch location service, as the app's service table registers it.
        ServiceLoader.put(IHitchLocationService::class.java, "HitchLocationServiceImplKey", HitchLocationServiceImpl::class.java, true)
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol::class.java, "HLPHHomeContainerTabPassenger", PassengerTab::class.java, false)
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol::class.java, "HLPHHomeContainerTabDriver", DriverTab::class.java, false)
        val page = pages.open(HLPHHomeActivity::class.java, pages.route(UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2::class.java, path))
        pages.idleUntil { true }
        val bar = page.findViewById<BottomTabBar>(R.id.tabBar)
        return (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun homeShowsPassengerAndDriverTabs() = assertEquals(listOf("Passenger", "Driver"), tabsOf("/hlph_home").take(2))

    @Test
    fun cleanVersionLeavesTheDriverTabOut() {
        val tabs = tabsOf("/hlph_home?isCleanVersion=1")
        assertEquals("Passenger", tabs.first())
        assertFalse("Driver" in tabs)
    }
}
