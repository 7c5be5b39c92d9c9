package com.cytavel.express.business.order.cancel

import android.content.Intent
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The express cancel pages. The cancel page's route (/express/order/cancel) stands in the hitch route table that the
 * build still leaves out, so it opens with the intent that route builds.
 */
@RunWith(RobolectricTestRunner::class)
class ExpressCancelPagesTest {

    private val pages = HitchPages()
    private val order = CancelOrderInfo(type = 2, driverJourneyGuid = "drv-1", passengerJourneyGuid = "pax-1", status = 20)

    @After
    fun tearDown() = pages.stop()

    private fun intentFor(type: Class<*>) = Intent(pages.app, type).putExtra("key.order.info", order)

    @Test
    fun cancelPageAsksWhoIsResponsible() {
        pages.refuse("hitch.common.deliver.responsibility")
        pages.open(ExpressOrderCancelActivity::class.java, intentFor(ExpressOrderCancelActivity::class.java))
        pages.idleUntil { "hitch.common.deliver.responsibility" in pages.backend.sent }
        assertEquals("pax-1", pages.backend.sent.getValue("hitch.common.deliver.responsibility").getString("orderGuid"))
    }

    @Test
    fun reasonPageLoadsTheReasonsOfTheOrder() {
        pages.refuse("hitch.passenger.cancleReasonListV2")
        ExpressCancelReasonActivity.start(pages.host, order)
        pages.open(ExpressCancelReasonActivity::class.java)
        pages.idleUntil { "hitch.passenger.cancleReasonListV2" in pages.backend.sent }
        assertEquals("pax-1", pages.backend.sent.getValue("hitch.passenger.cancleReasonListV2").getString("paxOrderGuid"))
    }

    @Test
    fun reasonPageSaysWhyTheReasonsFailedToLoad() {
        pages.refuse("hitch.passenger.cancleReasonListV2")
        ExpressCancelReasonActivity.start(pages.host, order)
        pages.open(ExpressCancelReasonActivity::class.java)
        pages.idleUntil { pages.lastToast() != null }
        assertEquals("busy", pages.lastToast())
    }
}
