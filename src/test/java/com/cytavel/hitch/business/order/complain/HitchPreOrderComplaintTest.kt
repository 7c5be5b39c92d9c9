package com.cytavel.hitch.business.order.complain

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.order.complain.dialog.HitchPreOrderComplaintDialog
import com.cytavel.hitch.business.order.complain.dialog.reason.HitchComplaintReasonDialog
import com.cytavel.hitch.business.order.complain.dialog.reason.ui.state.HitchComplaintReasonUIState
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The pre-order complaint sheet, opened the way the publish and chat pages open it. */
@RunWith(RobolectricTestRunner::class)
class HitchPreOrderComplaintTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun complaintSheetHandsOnTheChosenReason() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var chosen: ComplainTagInfo? = null
        HitchPreOrderComplaintManager.showComplaintDialog(host, 1) { chosen = it }
        pages.idleUntil { host.supportFragmentManager.fragments.any { it is HitchPreOrderComplaintDialog } }
        val sheet = host.supportFragmentManager.fragments.filterIsInstance<HitchPreOrderComplaintDialog>().single()

        @Suppress("UNCHECKED_CAST")
        val reasons = sheet.requireView().findViewById<RecyclerView>(R.id.rvReason).adapter as BaseQuickAdapter<ComplainTagInfo, *>
        reasons.onItemClickListener.onItemClick(reasons, null, 0)
        sheet.requireView().findViewById<View>(R.id.tvComplaint).performClick()

        assertEquals(reasons.data[0].content, chosen?.content)
    }

    @Test
    fun orderComplaintSendsTheReasonChosenBeforeARotation() {
        pages.answer("hitch.driver.addComplain", """{"code":0}""")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fun sheet() = host.get().supportFragmentManager.fragments.filterIsInstance<HitchComplaintReasonDialog>().singleOrNull()
        // as the driver's passenger card opens it
        HitchComplaintReasonDialog.showUserComplaint(HitchComplaintReasonUIState(arrayListOf(ComplainTagInfo(3, "Late"), ComplainTagInfo(5, "Rude"))),
            "pax-7", "order-7", host.get().supportFragmentManager)
        pages.idleUntil { sheet()?.view != null }
        @Suppress("UNCHECKED_CAST")
        val reasons = sheet()!!.requireView().findViewById<RecyclerView>(R.id.rvReason).adapter as BaseQuickAdapter<ComplainTagInfo, *>
        reasons.onItemClickListener.onItemClick(reasons, null, 1)
        pages.idleUntil { true }

        host.recreate()
        pages.idleUntil { sheet()?.view != null }
        sheet()!!.requireView().findViewById<View>(R.id.tvComplaint).performClick()
        pages.idleUntil { "hitch.driver.addComplain" in pages.backend.sent }

        val sent = pages.backend.sent.getValue("hitch.driver.addComplain")
        assertEquals("5", sent.getString("complainTags"))
        assertEquals("order-7", sent.getString("passengerJourneyId"))
    }
}
