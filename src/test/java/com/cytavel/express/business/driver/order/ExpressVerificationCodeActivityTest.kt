package com.cytavel.express.business.driver.order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cytavel.express.business.driver.dialog.ExpressVerificationFunctionalDialog
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ContextProvider
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The express driver's receiver-code page, opened through its route as the order detail page opens it. */
@RunWith(RobolectricTestRunner::class)
class ExpressVerificationCodeActivityTest {

    private val pages = HitchPages()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ContextProvider::class.java)
        pages.answer("hitch.deliver.driver.getDeliveryCodeNum", """{"code":0,"data":{"sendCount":2}}""")
    }

    @After
    fun tearDown() = pages.stop()

    /** As ExpressOrderDetailFragment.clickConfirmArriveDest starts it. */
    private fun openPage(): ExpressVerificationCodeActivity {
        pages.route(UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java, "/express/driver/verify")
        HelloRouter.build(pages.host, "/express/driver/verify")
            .requestCode(1111)
            .putExtra("virtualMobile", "13800000000")
            .putExtra("passengerJourneyGuid", "pax-1")
            .putExtra("driverJourneyGuid", "drv-1")
            .putExtra("subBizType", 100)
            .start()
        val page = pages.open(ExpressVerificationCodeActivity::class.java)
        pages.idleUntil { "hitch.deliver.driver.getDeliveryCodeNum" in pages.backend.sent }
        return page
    }

    private fun type(page: Activity, code: String) {
        val boxes = page.findViewById<ViewGroup>(R.id.verifyCodeInputEdit)
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
    }

    @Test
    fun theTypedCodeConfirmsTheDeliveryAndThePageEndsWithTheBounty() {
        pages.answer("hitch.deliver.driver.confirmDelivery", """{"code":0,"data":{"deliverOnTimeBounty":300,"deliverOnTimeBountyStatus":1}}""")
        val page = openPage()
        type(page, "123456")
        page.findViewById<View>(R.id.submitButton).performClick()
        pages.idleUntil { page.isFinishing }

        val sent = pages.backend.sent.getValue("hitch.deliver.driver.confirmDelivery")
        assertEquals("123456", sent.getString("smsCode"))
        assertEquals("pax-1", sent.getString("paxJourneyGuid"))
        assertEquals("drv-1", sent.getString("driverJourneyGuid"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val event = shadowOf(page).resultIntent.getSerializableExtra("key_express_time_bounty_info") as ExpressTimeBountyEvent
        assertEquals(300, event.deliverOnTimeBounty)
    }

    @Test
    fun anEmptyOrRefusedCodeKeepsThePageOpen() {
        pages.refuse("hitch.deliver.driver.confirmDelivery")
        val page = openPage()
        page.findViewById<View>(R.id.submitButton).performClick()
        assertEquals(page.getString(R.string.express_input_receive_sms_code), pages.lastToast())
        assertFalse("hitch.deliver.driver.confirmDelivery" in pages.backend.sent)

        type(page, "654321")
        page.findViewById<View>(R.id.submitButton).performClick()
        pages.idleUntil { pages.lastToast() == "busy" }
        assertEquals("busy", pages.lastToast())
        assertTrue((page.findViewById<ViewGroup>(R.id.verifyCodeInputEdit).getChildAt(0) as EditText).text.isEmpty())
        assertFalse(page.isFinishing)
    }

    @Test
    fun theHelpSheetResendsTheCode() {
        pages.answer("goods.journey.detail.config", """{"code":0,"data":{"receiverCodeTipsQuestionInfo":{}}}""")
        pages.answer("hitch.deliver.driver.resendDeliveryCode", """{"code":0,"data":{"remainSendTimes":1}}""")
        val page = openPage()
        page.findViewById<View>(R.id.helpButton).performClick()
        pages.idleUntil { page.supportFragmentManager.fragments.any { it is ExpressVerificationFunctionalDialog } }
        val sheet = page.supportFragmentManager.fragments.first { it is ExpressVerificationFunctionalDialog }
        val resend = sheet.requireView().findViewById<TextView>(R.id.firstFunction)
        assertTrue(resend.text.contains("2"))

        resend.performClick()
        pages.idleUntil { "hitch.deliver.driver.resendDeliveryCode" in pages.backend.sent }
        assertEquals("pax-1", pages.backend.sent.getValue("hitch.deliver.driver.resendDeliveryCode").getString("journeyGuid"))
        pages.idleUntil { resend.text.contains("1") }
        assertTrue(resend.text.contains("1"))
    }
}
