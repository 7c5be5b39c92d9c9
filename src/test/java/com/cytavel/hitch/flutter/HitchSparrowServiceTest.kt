package com.cytavel.hitch.flutter

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.common.util.AppUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxHighwayFeeSelectDialog
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishRemarkDialog
import com.cytavel.hitch.business.publish.view.HitchRemarkDialog
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The "hitch" Sparrow service, registered by the start's platform table and called the way Flutter calls it. */
@RunWith(RobolectricTestRunner::class)
class HitchSparrowServiceTest {

    private val pages = HitchPages()

    @Before
    fun register() {
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        HitchPassengerDiscussFareManager.bargainJourneyList.value = null
        pages.stop()
    }

    /** Calls hitch/[method] from [activity]; the first answer, or "no answer". */
    private fun call(activity: Activity?, method: String, params: Map<String, Any> = emptyMap()): () -> Any? {
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(pages.app, activity, "hitch/$method", HashMap(params),
            object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { if (answer == "no answer") answer = result }
                override fun onEmptyCallback() { answer = null }
            })
        return { answer }
    }

    @Test
    fun journeyListRetryCountComesFromTheCachedMainConfigOrIsFive() {
        assertEquals(mapOf("journeyListRetryCount" to 5), call(pages.host, "getJourneyListRetryCount")())
        HitchSPConfig.getInstance(pages.app).putString("key_main_config_cache", """{"journeyListRetryCount":7}""")
        assertEquals(mapOf("journeyListRetryCount" to 7), call(pages.host, "getJourneyListRetryCount")())
    }

    @Test
    fun emergencyContactsAreEncryptedAndReadBack() {
        val list = """[{"name":"Li","phone":"13800000000"}]"""
        val sealed = call(pages.host, "encryptEmergencyContactList", mapOf("emergencyContactList" to list))() as String
        assertNotEquals(list, sealed)
        assertEquals(list, call(pages.host, "getEmergencyContactList", mapOf("emergencyContactString" to sealed))())
    }

    @Test
    fun payInAdvanceAsksForAFreePrePaymentOfTheOrderAndAnswersTrue() {
        pages.answer("hitch.passenger.pay.prePaymentOrder", """{"code":0,"data":{"guid":"pay-1","freePayStatus":2}}""")
        val answer = call(pages.host, "toPayInAdvance", mapOf("agreePay" to "1", "orderGuid" to "pax-order-1"))
        pages.idleUntil { answer() != "no answer" }
        assertEquals(true, answer())
        val sent = pages.backend.sent.getValue("hitch.passenger.pay.prePaymentOrder")
        assertEquals("pax-order-1", sent.getString("paxOrderGuid"))
        assertEquals(true, sent.getBoolean("freePay"))
        // without a page there is nothing to pay from
        assertEquals(false, call(null, "toPayInAdvance", mapOf("orderGuid" to "pax-order-1"))())
    }

    @Test
    fun bargainOrdersAreCountedOnAnAppCompatPageAndDismissingTheirListRefreshesIt() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HitchPassengerDiscussFareManager.bargainJourneyList.value = HitchPassengerGetBargainJourneyListResponse().apply {
            paxBargainOrderList = arrayListOf(
                HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney().apply { bargainOrderNo = "b-1" },
                HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney().apply { bargainOrderNo = "b-2" })
        }
        assertEquals(2, call(page, "countForBargainOrders")())
        assertEquals(0, call(pages.host, "countForBargainOrders")())

        pages.refuse("hitch.passenger.bargainJourneyList")
        val answer = call(page, "handleBargainOrders", mapOf("orderId" to "pax-1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("no answer", answer())
        val list = page.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().single()
        list.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, answer())
        pages.idleUntil { "hitch.passenger.bargainJourneyList" in pages.backend.sent }
        assertTrue("hitch.passenger.bargainJourneyList" in pages.backend.sent)
    }

    @Test
    fun highwayFeeDialogAsksForTheHighwayConfigAndAnswersTheChosenTypeWithTheFeeCap() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        pages.refuse("hitch.publish.config")
        val answer = call(page, "showHighwayFeeSelectDialog", mapOf("highwayFeeBearWillType" to "1", "maxHighwayFee" to "30",
            "isFromClick" to "1", "distance" to "52000", "startCityCode" to "021"))
        var dialog: HitchPaxHighwayFeeSelectDialog? = null
        pages.idleUntil {
            dialog = page.supportFragmentManager.fragments.filterIsInstance<HitchPaxHighwayFeeSelectDialog>().firstOrNull()
            dialog?.view != null
        }
        val sent = pages.backend.sent.getValue("hitch.publish.config")
        assertEquals(true, sent.getBoolean("highwayOrder"))
        assertEquals(52000, sent.getInt("distance"))
        assertEquals("021", sent.getString("startCityCode"))

        dialog!!.requireView().findViewById<TextView>(R.id.tvPickerSure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chosen = JSONObject(answer() as String)
        assertEquals("1", chosen.getString("highwayType"))
        assertEquals("30", chosen.getString("highwayAmount"))
    }

    /** HitchSp keeps the first application's store for the process, so this runs in a sandbox of its own. */
    @Test
    @Config(instrumentedPackages = ["com.cytavel.hitch.flutter"])
    fun leavingMessageDialogAnswersTheChosenRemarksInTheFormTheyCameIn() {
        AppUtils.application = pages.app
        HitchSPConfig.instance.getSpHandle(pages.app).putInt("sp_hitch_ab_remark_style", 1)
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        pages.refuse("hitch.publish.config")
        val answer = call(page, "showLeavingMessageAlert", mapOf("remarkArray" to listOf("3|Quiet,5|Pet")))
        var dialog: HitchPaxPublishRemarkDialog? = null
        pages.idleUntil {
            dialog = page.supportFragmentManager.fragments.filterIsInstance<HitchPaxPublishRemarkDialog>().firstOrNull()
            dialog?.view != null
        }
        dialog!!.requireView().findViewById<TextView>(R.id.tvConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3|Quiet,5|Pet", answer())
    }

    @Test
    fun remarkDialogWithoutTollOptionsFromTheServerOffersTheLocalOnes() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        call(page, "showLeavingMessageAlert", mapOf("isInCity" to "1"))
        var dialog: HitchRemarkDialog? = null
        pages.idleUntil {
            dialog = page.supportFragmentManager.fragments.filterIsInstance<HitchRemarkDialog>().firstOrNull()
            dialog?.view != null
        }
        val view = dialog!!.requireView()
        // The two choices are labelled with the local options.
        assertTrue(view.findViewById<TextView>(R.id.tvPayTollFee).text.isNotEmpty())
        assertTrue(view.findViewById<TextView>(R.id.tvNotPayTollFee).text.isNotEmpty())
    }

    @Test
    fun arrivalTimePickerWithoutAStartTimeAnswersZero() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertEquals("0", call(page, "showPassengerRemarkArrivalTimePicker", mapOf("remarkTimestamp" to "1700000000000"))())
    }
}
