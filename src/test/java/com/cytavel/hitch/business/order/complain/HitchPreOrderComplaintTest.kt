package com.cytavel.hitch.business.order.complain

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.order.complain.dialog.HitchPreOrderComplaintDialog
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
}
