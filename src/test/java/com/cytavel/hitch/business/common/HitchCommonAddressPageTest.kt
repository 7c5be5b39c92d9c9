package com.cytavel.hitch.business.common

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.common.passenger.HitchPassengerEditCommonAddressActivity
import com.cytavel.hitch.utils.HitchSimplePickerTimeDialog
import com.sankuai.waimai.router.generated.service.ServiceInit_56a6abca615237e3480309899e48325c
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The passenger's commute settings page: its detail load, its save checks and its weekday text. */
@RunWith(RobolectricTestRunner::class)
class HitchCommonAddressPageTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun open(): HitchPassengerEditCommonAddressActivity {
        // The page's common addresses come from the POI business service, found through its router table.
        ServiceInit_56a6abca615237e3480309899e48325c.init()
        pages.answer("hitch.passenger.commuterAssistantDetail", """{"code":0,"data":{"title":"Commute with us","subTitle":"Set it once"}}""")
        return pages.open(HitchPassengerEditCommonAddressActivity::class.java,
            Intent(pages.app, HitchPassengerEditCommonAddressActivity::class.java))
    }

    @Test
    fun pageShowsTheCommuteDetailAndAsksForBothAddressesBeforeSaving() {
        val page = open()
        pages.idleUntil { page.findViewById<TextView>(R.id.mainTitle).text == "Commute with us" }
        assertEquals("Set it once", page.findViewById<TextView>(R.id.subTitle).text)

        page.findViewById<TextView>(R.id.tvButton).performClick()
        assertEquals("请完善家和公司地址", pages.lastToast())
    }

    @Test
    fun consecutiveWeekdaysShowAsARange() {
        val page = open()
        page.viewModel.getMAlertWeekdays().value = arrayListOf(2, 3, 4)
        assertEquals("周二至周四", page.findViewById<TextView>(R.id.weekText).text)
        page.viewModel.getMAlertWeekdays().value = arrayListOf(1, 3)
        assertEquals("Mon，Wed", page.findViewById<TextView>(R.id.weekText).text)
    }

    @Test
    fun aSavedWorkTimeInTheForbiddenHoursCannotBeConfirmed() {
        val page = open()
        pages.idleUntil { page.findViewById<TextView>(R.id.mainTitle).text == "Commute with us" }
        page.viewModel.getReqWorkTime().value = "2:00"
        page.findViewById<View>(R.id.workTimes).performClick()
        pages.idleUntil { page.supportFragmentManager.fragments.any { it is HitchSimplePickerTimeDialog } }
        val dialog = page.supportFragmentManager.fragments.single { it is HitchSimplePickerTimeDialog }
        assertFalse(dialog.requireView().findViewById<TextView>(R.id.tvButton).isEnabled)
    }
}
