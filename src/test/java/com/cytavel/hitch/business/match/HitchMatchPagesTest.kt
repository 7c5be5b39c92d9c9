package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.match.route.HitchMatchDriverRouteSelectActivity
import com.cytavel.hitch.business.match.temp.HitchDriverTempMatchActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The driver's match pages open from the starters their callers use, and stay up. */
@RunWith(RobolectricTestRunner::class)
class HitchMatchPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun routeSelectOpensForTheDriversJourney() {
        HitchMatchDriverRouteSelectActivity.start(pages.host, 4, "d-1")
        assertFalse(pages.open(HitchMatchDriverRouteSelectActivity::class.java).isFinishing)
    }

    @Test
    fun tempMatchOpensForTheDriversJourney() {
        HitchDriverTempMatchActivity.start(pages.host, "d-1")
        assertFalse(pages.open(HitchDriverTempMatchActivity::class.java).isFinishing)
    }

    @Test
    fun matchPageOpensForTheDriversJourney() {
        HitchMatchDriverActivity.start(pages.host, "d-1")
        val page = pages.open(HitchMatchDriverActivity::class.java)
        assertFalse(page.isFinishing)
    }

    @Test
    fun newMatchPageOpensForADriverMatch() {
        HitchMatchDriverActivity2.startDriverMatch(pages.host, "d-1")
        val page = pages.open(HitchMatchDriverActivity2::class.java)
        assertFalse(page.isFinishing)
    }
}
