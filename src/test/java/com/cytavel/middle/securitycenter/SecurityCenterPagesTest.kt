package com.cytavel.middle.securitycenter

import com.cytavel.middle.securitycenter.activity.SCWebViewActivity
import android.Manifest
import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.middle.securitycenter.activity.AddEmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.AutoShareSettingActivity
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The shared security centre's pages, opened through SecurityCenterStarter or the page that starts them. */
@RunWith(RobolectricTestRunner::class)
class SecurityCenterPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun visible(page: Activity, id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun withoutAnOrderTheNativeCentreOpensAndShowsRetryWhenTheBackendFails() {
        pages.refuse("com.cytavel.ecosafe.securityCenterTips")
        SecurityCenterStarter.startSecurityCenter(pages.host, 1, 4)
        val page = pages.open(SCBeforeJourneyMainActivity::class.java)
        pages.idleUntil { "com.cytavel.ecosafe.securityCenterTips" in pages.backend.sent && visible(page, R.id.layoutException) }

        assertEquals(4, pages.backend.sent.getValue("com.cytavel.ecosafe.securityCenterTips").getInt("journeyType"))
        assertTrue(visible(page, R.id.layoutException))
    }

    @Test
    fun theNativeCentreListsEachSettingUnderItsTitle() {
        pages.answer("com.cytavel.ecosafe.securityCenterTips", """{"code":0,"data":{"ecsortSet":{"title":"Safety settings","setList":[{"title":"Emergency contacts","type":1,"status":1}]}}}""")
        SecurityCenterStarter.startSecurityCenter(pages.host, 1, 4)
        val page = pages.open(SCBeforeJourneyMainActivity::class.java)
        val settings = page.findViewById<RecyclerView>(R.id.rvSettings)
        pages.idleUntil { settings.findViewHolderForAdapterPosition(0) != null }

        assertEquals("Emergency contacts", settings.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun tripRecordDetailsAskForTheRecordingSceneAndTitleThePage() {
        pages.answer("com.cytavel.ecosafe.soundAuth.popUp", """{"code":0,"data":{"pageTitle":"Trip recording","title":"Recording"}}""")
        SecurityCenterStarter.startTripRecordDetails(pages.host, 1, "o-1", null, 20)
        val page = pages.open(SCTripRecordDetailsActivity::class.java)
        pages.idleUntil { page.findViewById<TextView>(R.id.record_detail_title).text.toString() == "Recording" }
        assertEquals("Trip recording", page.findViewById<TextView>(R.id.top_bar_title).text.toString())

        val sent = pages.backend.sent.getValue("com.cytavel.ecosafe.soundAuth.popUp")
        assertEquals("1004", sent.getString("sceneNo"))
        assertEquals("o-1", sent.getString("paxJourneyGuid"))
    }

    @Test
    fun aRefusedSwitchOffKeepsTheRecordingAndTheSwitchOn() {
        // the app's start hands the utilities the application; the recorder reads it on its own thread
        Utils.init(pages.app)
        shadowOf(pages.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        pages.answer("com.cytavel.ecosafe.soundAuth.popUp", """{"code":0,"data":{"title":"Recording","soundOpenStatus":"1"}}""")
        pages.refuse("com.cytavel.ecosafe.soundAuth.submit")
        SCAudioManager.startRecord(pages.app, AudioIntent("o-1", null, 50, 1, "1005"))
        try {
            SecurityCenterStarter.startTripRecordDetails(pages.host, 1, "o-1", null, 50)
            val page = pages.open(SCTripRecordDetailsActivity::class.java)
            val switch = page.findViewById<SwitchButton>(R.id.record_detail_switch)
            pages.idleUntil { SCAudioManager.isRecording() && switch.isChecked }

            // switched off, then the dialog's close button: the backend refuses
            switch.isChecked = false
            ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<View>("tag_button_1").performClick()
            pages.idleUntil { "com.cytavel.ecosafe.soundAuth.submit" in pages.backend.sent && switch.isChecked }
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(switch.isChecked)
            assertTrue(SCAudioManager.isRecording())
        } finally {
            SCAudioManager.stopRecord(pages.app)
            pages.idleUntil { !SCAudioManager.isRecording() }
        }
    }

    @Test
    fun autoShareShowsAnOvernightCrossCityRange() {
        pages.answer("usercenter.autoshare.info", """{"code":0,"data":{"crossStatus":1,"crossStartTime":"20:00","crossEndTime":"08:00"}}""")
        AutoShareSettingActivity.start(pages.host, 2, 4)
        val page = pages.open(AutoShareSettingActivity::class.java)
        pages.idleUntil { page.findViewById<TextView>(R.id.tvCrossTime).text.isNotEmpty() }

        assertEquals(page.getString(R.string.sc_order_share_time_tomorrow, "20:00", "08:00"), page.findViewById<TextView>(R.id.tvCrossTime).text.toString())
    }

    @Test
    fun addContactRefusesAKnownNumberAndSavesANewOne() {
        pages.answer("taxi.onlinecar.updateEmergencyContacts", """{"code":0,"data":null}""")
        AddEmergencyContactActivity.start(pages.host, 1, null, arrayListOf(EmergencyContact("Dad", "13900000000")))
        val page = pages.open(AddEmergencyContactActivity::class.java)
        page.findViewById<EditText>(R.id.etName).setText("Mum")
        page.findViewById<EditText>(R.id.etPhone).setText("13900000000")
        Thread.sleep(600)
        page.findViewById<View>(R.id.tvConfirm).performClick()
        pages.idleUntil { pages.lastToast() != null }
        assertEquals(page.getString(R.string.sc_add_emergency_contact_phone_existed), pages.lastToast())

        page.findViewById<EditText>(R.id.etPhone).setText("13700000000")
        Thread.sleep(600)
        page.findViewById<View>(R.id.tvConfirm).performClick()
        pages.idleUntil { page.isFinishing }
        assertTrue("taxi.onlinecar.updateEmergencyContacts" in pages.backend.sent)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun addContactSavesOnRetryAfterAFailedSave() {
        pages.refuse("taxi.onlinecar.updateEmergencyContacts")
        AddEmergencyContactActivity.start(pages.host, 1, null, arrayListOf(EmergencyContact("Dad", "13900000000")))
        val page = pages.open(AddEmergencyContactActivity::class.java)
        page.findViewById<EditText>(R.id.etName).setText("Mum")
        page.findViewById<EditText>(R.id.etPhone).setText("13700000000")
        Thread.sleep(600)
        page.findViewById<View>(R.id.tvConfirm).performClick()
        pages.idleUntil { "taxi.onlinecar.updateEmergencyContacts" in pages.backend.sent }

        pages.answer("taxi.onlinecar.updateEmergencyContacts", """{"code":0,"data":null}""")
        Thread.sleep(600)
        page.findViewById<View>(R.id.tvConfirm).performClick()
        pages.idleUntil { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun withAnOrderTheWebCentreCallsThePoliceOnTheWebWhileOnline() {
        val network = pages.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        SecurityCenterStarter.startSecurityCenter(pages.host, 1, 4, "o-1", "Li", 20)
        val page = pages.open(SCWebViewActivity::class.java)
        page.findViewById<View>(R.id.llCallPolice).performClick()
        assertTrue(shadowOf(page).nextStartedActivity.getStringExtra("url")!!.endsWith("callThePolice?bizType=10001&orderId=o-1&orderStatus=20"))
    }
}
