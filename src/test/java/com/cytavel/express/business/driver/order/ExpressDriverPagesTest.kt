package com.cytavel.express.business.driver.order

import android.view.View
import android.widget.EditText
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.vehicle.ContextProvider
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The express driver's refuse page, opened through its route as the order detail page opens it. */
@RunWith(RobolectricTestRunner::class)
class ExpressDriverPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun refuseAsksForAReasonBeforeSending() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
        pages.route(UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java, "/express/driver_refuse")
        ExpressOrderRefuseActivity.start(CancelOrderInfo(driverJourneyGuid = "drv-1", passengerJourneyGuid = "pax-1", status = 20))
        val page = pages.open(ExpressOrderRefuseActivity::class.java, shadowOf(pages.app).nextStartedActivity)

        page.findViewById<EditText>(R.id.inputReasonEt).setText("   ")
        page.findViewById<View>(R.id.submitBtn).performClick()
        assertEquals(page.getString(R.string.express_input_refuse_reason), pages.lastToast())
        assertFalse(page.isFinishing)
    }
}
