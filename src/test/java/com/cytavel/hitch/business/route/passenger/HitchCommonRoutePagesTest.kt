package com.cytavel.hitch.business.route.passenger

import android.content.Intent
import android.net.Uri
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.route.passenger.edit.HitchPaxEditCommonRouteActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The passenger's common route editor, opened with the route that HitchPaxEditCommonRouteActivity.open builds. */
@RunWith(RobolectricTestRunner::class)
class HitchCommonRoutePagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun editorOpensForARoute() {
        val intent = Intent(pages.app, HitchPaxEditCommonRouteActivity::class.java)
            .setData(Uri.parse("cytavel://cytavel.com/hitch_pax_common_route?id=r-1&type=3&source=1"))
        val page = pages.open(HitchPaxEditCommonRouteActivity::class.java, intent)
        assertFalse(page.isFinishing)
    }
}
