package com.cytavel.hitch.business.route.passenger

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.route.passenger.edit.HitchPaxEditCommonRouteActivity
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIFunctionEvent
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The passenger's common route editor, opened with the route that HitchPaxEditCommonRouteActivity.open builds. */
@RunWith(RobolectricTestRunner::class)
class HitchCommonRoutePagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun openEditor(): HitchPaxEditCommonRouteActivity {
        val intent = Intent(pages.app, HitchPaxEditCommonRouteActivity::class.java)
            .setData(Uri.parse("cytavel://cytavel.com/hitch_pax_common_route?id=r-1&type=3&source=1"))
        return pages.open(HitchPaxEditCommonRouteActivity::class.java, intent)
    }

    @Test
    fun editorOpensForARoute() {
        assertFalse(openEditor().isFinishing)
    }

    @Test
    fun theServersPopPageClosesTheEditorWithItsRefreshFlag() {
        val page = openEditor()
        ShadowLooper.idleMainLooper()
        runBlocking {
            CTIManagerCenter.handleEvent(CTIFunctionEvent().apply {
                targetName = "PaxCommonRoutePage"
                functionName = "PopPage"
                functionParams = mapOf("refresh" to false)
            })
        }
        pages.idleUntil { page.isFinishing }
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertFalse(shadowOf(page).resultIntent.getBooleanExtra(HitchPaxEditCommonRouteActivity.KEY_RESULT_REFRESH, true))
    }
}
