package com.cytavel.hitch.business.order.cancel

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The hitch cancel pages, opened by the starters the order pages and the scheme page call. */
@RunWith(RobolectricTestRunner::class)
class HitchCancelPagesTest {

    private val pages = HitchPages()
    private val order = CancelOrderInfo(type = 1, passengerJourneyGuid = "pax-1")

    @After
    fun tearDown() = pages.stop()

    @org.junit.Before
    fun refuseResponsibility() = pages.refuse("hitch.common.responsibility")

    private fun assertAskedForResponsibility() {
        pages.idleUntil { "hitch.common.responsibility" in pages.backend.sent }
        val sent = pages.backend.sent.getValue("hitch.common.responsibility")
        assertEquals("pax-1", sent.getString("orderGuid"))
        assertEquals(1, sent.getInt("userType"))
    }

    @Test
    fun expressCancelDialogsDriverMatchToastsWhenTheJourneyCannotBeRead() {
        pages.refuse("hitch.driver.journeyDetail")
        // The main button of an express cancel dialog on a driver's journey that the system published again.
        ExpressOrderCancelDialogManager.handleOrderCancel(pages.host,
            ExpressOrderCancelDialogEntity(businessType = 2, sysAutoJourneyGuid = "d-5", passengerOrderId = "p-5"))
        pages.idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("d-5", pages.backend.sent.getValue("hitch.driver.journeyDetail").getString("driverJourneyGuid"))
        // The toast is shown from its resource as it stands: no placeholder is left in its text.
        val toast = ShadowToast.getTextOfLatestToast()
        assertEquals(pages.app.getString(R.string.hitch_cancel_order_dialog_query_msg_fail), toast)
        assertFalse(toast, toast.contains("%"))
    }

    @Test
    fun cancelPageAsksWhoIsResponsible() {
        OrderCancelActivity.start(pages.host, order)
        pages.open(OrderCancelActivity::class.java)
        assertAskedForResponsibility()
    }

    @Test
    fun secondCancelPageAsksWhoIsResponsible() {
        OrderCancelActivity2.start(pages.host, order)
        pages.open(OrderCancelActivity2::class.java)
        assertAskedForResponsibility()
    }

    @Test
    fun commonCancelPageShowsThePassengerTipAndTheBackendsReasonTitle() {
        pages.answer("hitch.passenger.cancleReasonListV2", """{"code":0,"data":{"cancelReasonTitle":"Why cancel?","list":[]}}""")
        HitchCommonOrderCancelActivity.start(pages.host, order)
        val page = pages.open(HitchCommonOrderCancelActivity::class.java)
        pages.idleUntil { page.findViewById<TextView>(R.id.tvReasonsTitle).text == "Why cancel?" }

        assertAskedForResponsibility()
        assertEquals(page.getString(R.string.hitch_cancle_left_times_passenger), page.findViewById<TextView>(R.id.tv_left_cancel_times_tip).text.toString())
        assertEquals("Why cancel?", page.findViewById<TextView>(R.id.tvReasonsTitle).text.toString())
    }

    @Test
    fun reasonPageAsksForTheTypedReasonBeforeSubmitting() {
        CancelReasonActivity.start(pages.host, order)
        val page = pages.open(CancelReasonActivity::class.java)
        // The reason's length counter starts at none of its 100 characters.
        assertEquals("0/100", page.findViewById<TextView>(R.id.inputLengthTv).text.toString())
        page.findViewById<View>(R.id.mSubmitTv).performClick()
        pages.idleUntil { pages.lastToast() != null }
        assertEquals(page.getString(R.string.hitch_cancle_input_err), pages.lastToast())
    }

    /** The reason page with the backend's reasons: the typed one (id 0), then id 7. */
    private fun reasonPageWithReasons(): CancelReasonActivity {
        pages.answer("hitch.passenger.cancleReasonListV2",
            """{"code":0,"data":{"refundMsg":"Refund within 3 days","list":[{"reasonId":0,"content":"Other"},{"reasonId":7,"content":"Plans changed"}]}}""")
        CancelReasonActivity.start(pages.host, order)
        val page = pages.open(CancelReasonActivity::class.java)
        pages.idleUntil { (page.findViewById<RecyclerView>(R.id.rlistReason).adapter?.itemCount ?: 0) == 2 }
        return page
    }

    private fun CancelReasonActivity.tapReason(position: Int) {
        val list = findViewById<RecyclerView>(R.id.rlistReason)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun reasonPageShowsAOneLineRefundNoteAndTakesAReasonPickedAfterTheTypedOneWasCleared() {
        val page = reasonPageWithReasons()
        assertEquals("Refund within 3 days", page.findViewById<TextView>(R.id.backTitle).text.toString())

        page.tapReason(0)
        page.findViewById<EditText>(R.id.inputReasonEt).run { setText("late"); setText("") }
        page.tapReason(1)
        assertTrue(page.findViewById<View>(R.id.mSubmitTv).isEnabled)
    }

    @Test
    fun reasonPageDropsItsLoadingWhenTheReasonIsRefused() {
        pages.refuse("hitch.common.updateReason")
        val page = reasonPageWithReasons()
        page.tapReason(1)
        page.findViewById<View>(R.id.mSubmitTv).performClick()
        pages.idleUntil { "hitch.common.updateReason" in pages.backend.sent && !ShadowDialog.getLatestDialog().isShowing }

        assertEquals(7, pages.backend.sent.getValue("hitch.common.updateReason").getInt("reasonId"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(page.isFinishing)
    }
}
