package com.cytavel.hitch.business.securitycenter

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordListener
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordReceiver
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordService
import com.cytavel.hitch.business.securitycenter.dialog.HitchBottomTipDialog
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.room.HitchDatabase
import com.cytavel.hitch.room.entity.AudioRecordEntity
import com.cytavel.hitch.business.phone.HitchVerificationCodeActivity
import com.cytavel.hitch.business.securitycenter.model.api.AutoAudioRecordSettingActivity
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import com.cytavel.hitch.business.securitycenter.model.entity.WarnInfo
import com.cytavel.hitch.business.share.AutoShareSettingActivity
import com.cytavel.mapbundle.util.UiUtils
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The hitch security centre and phone check pages, opened the way their callers open them. */
@RunWith(RobolectricTestRunner::class)
class HitchSecurityPagesTest {

    private val pages = HitchPages()
    private val order = PassengerOrderDetail().apply { orderGuid = "pax-1"; status = 20 }

    @After
    fun tearDown() = pages.stop()

    /** Taps are dropped within 500 ms of the last one, which the quick-click check keeps per process. */
    private fun resetTaps() = UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    private fun visible(page: android.app.Activity, id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun safeCenterRouteShowsTheBackendsPassengerTips() {
        pages.answer("com.cytavel.ecosafe.securityCenterTips", """{"code":0,"data":{"passengerTips":[{"content":"Check the plate"}]}}""")
        val page = pages.open(HitchSecurityMainActivity::class.java, pages.route(UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56::class.java, "/hitch_safe_center"))
        pages.idleUntil { page.findViewById<TextView>(R.id.tvTip1).text.isNotEmpty() }

        assertEquals(1, pages.backend.sent.getValue("com.cytavel.ecosafe.securityCenterTips").getInt("userType"))
        assertEquals("Check the plate", page.findViewById<TextView>(R.id.tvTip1).text.toString())
        assertTrue(visible(page, R.id.layoutContent))
    }

    @Test
    fun safeCenterShowsTheRecordingThatIsRunning() {
        // the app's start hands the utilities the application on the main thread; the recorder reads it on its own
        Utils.init(pages.app)
        shadowOf(pages.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = pages.open(HitchSecurityMainActivity::class.java, pages.route(UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56::class.java, "/hitch_safe_center"))
        SCAudioManager.startRecord(page, AudioIntent("pax-1", null, 50, 1, "1005"))
        try {
            pages.idleUntil { SCAudioManager.isRecording() && visible(page, R.id.layoutAudioRecording) }
            assertTrue(SCAudioManager.isRecording())
            assertTrue(visible(page, R.id.layoutAudioRecording))
            assertFalse(visible(page, R.id.tvAudioRecord))
        } finally {
            SCAudioManager.stopRecord(page)
            pages.idleUntil { !SCAudioManager.isRecording() }
        }
    }

    @Test
    fun safeCenterListsEachSettingUnderItsTitle() {
        pages.answer("com.cytavel.ecosafe.securityCenterTips", """{"code":0,"data":{"ecsortSet":{"title":"Settings","setList":[{"title":"Share the trip","type":4}]}}}""")
        val page = pages.open(HitchSecurityMainActivity::class.java, pages.route(UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56::class.java, "/hitch_safe_center"))
        val list = page.findViewById<RecyclerView>(R.id.rvSettings)
        pages.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Share the trip", row.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun driverShareWithNoChosenPassengerAsksForTheFirstJourney() {
        pages.refuse("auxiliary.autoshare.shareConfigs")
        val detail = DriverOrderDetail().apply { driverJourneyGuid = "drv-1"; paxJourneys = arrayListOf(DriverPaxJourney("pax-1")) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        runBlocking { HitchSecurityCenterManager.openDriverOrder(host, host.supportFragmentManager, detail, null) }
        val page = pages.open(HitchSecurityMainActivity::class.java, shadowOf(host).nextStartedActivity)
        page.findViewById<View>(R.id.rlShareOrder).performClick()
        pages.idleUntil { "auxiliary.autoshare.shareConfigs" in pages.backend.sent }

        assertEquals("pax-1", pages.backend.sent.getValue("auxiliary.autoshare.shareConfigs").getString("paxJourneyId"))
    }

    @Test
    fun driverShareTellsTheChosenPassengersCount() {
        pages.answer("auxiliary.autoshare.shareConfigs", """{"code":0,"data":{"domain":"https://share.test/trip"}}""")
        val detail = DriverOrderDetail().apply {
            driverJourneyGuid = "drv-1"
            paxJourneys = arrayListOf(DriverPaxJourney("pax-1").apply { passengerCount = 1; orderStatus = 30 },
                DriverPaxJourney("pax-2").apply { passengerCount = 3; orderStatus = 30 })
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        runBlocking { HitchSecurityCenterManager.openDriverOrder(host, host.supportFragmentManager, detail, "pax-2") }
        val page = pages.open(HitchSecurityOrderActivity::class.java, shadowOf(host).nextStartedActivity)
        page.findViewById<View>(R.id.rlShareOrder).performClick()
        pages.idleUntil { ShadowDialog.getLatestDialog() is ShareDialog }
        // the SMS channel, second in the panel
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.share_item_container).getChildAt(1).performClick()

        assertEquals(page.getString(R.string.hitch_driver_share_sms_title, 3, "https://share.test/trip"), shadowOf(page).nextStartedActivity.getStringExtra("sms_body"))
    }

    @Test
    fun orderSafetyPageShowsTheRetryViewWithoutAnAnswer() {
        pages.refuse("com.cytavel.ecosafe.getCurrentSafetyItems")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        runBlocking { HitchSecurityCenterManager.openPassengerOrder(host, host.supportFragmentManager, order) }
        val page = pages.open(HitchSecurityOrderActivity::class.java, shadowOf(host).nextStartedActivity)
        pages.idleUntil { "com.cytavel.ecosafe.getCurrentSafetyItems" in pages.backend.sent && visible(page, R.id.layoutException) }

        assertEquals("pax-1", pages.backend.sent.getValue("com.cytavel.ecosafe.getCurrentSafetyItems").getString("orderGuid"))
        assertTrue(visible(page, R.id.layoutException))
    }

    @Test
    fun warningPageShowsTheWarning() {
        HitchSecurityCenterManager.openWarning(pages.host, order, WarnInfo(desc = "The car left the route"), 7)
        val page = pages.open(HitchSecurityWarningActivity::class.java)
        assertEquals("The car left the route", page.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun warningPageReportsAFailedRecordingUploadAsFailed() {
        HitchSecurityCenterManager.openWarning(pages.host, order, WarnInfo(desc = "The car left the route"), 7)
        val page = pages.open(HitchSecurityWarningActivity::class.java)
        resetTaps()
        page.findViewById<View>(R.id.layoutAudioRecording).performClick()
        pages.idleUntil { true }
        // what the recorder service broadcasts when the upload fails
        LocalBroadcastManager.getInstance(page).sendBroadcast(Intent("com.cytavel.hitch.business.audio_record").putExtra("record_action", 6))
        pages.idleUntil { true }

        assertTrue(page.supportFragmentManager.fragments.none { it is HitchBottomTipDialog })
        assertEquals("录音上传失败，请检查网络", pages.lastToast())
    }

    @Test
    fun emergencyContactsOfferAddingWhenTheListCannotBeLoaded() {
        pages.refuse("cytavel.onlinecar.getEmergencyContacts")
        EmergencyContactActivity.start(pages.host, 1)
        val page = pages.open(EmergencyContactActivity::class.java)
        val adapter = page.findViewById<RecyclerView>(R.id.rvContact).adapter as BaseQuickAdapter<*, *>
        pages.idleUntil { "cytavel.onlinecar.getEmergencyContacts" in pages.backend.sent && adapter.footerLayoutCount == 1 }

        assertTrue("cytavel.onlinecar.getEmergencyContacts" in pages.backend.sent)
        assertEquals(1, adapter.footerLayoutCount)
    }

    @Test
    fun addContactConfirmsOnlyWithANameAndAFullNumber() {
        AddEmergencyContactActivity.start(pages.host, 1, EmergencyContact("Mum", "13800000000"), arrayListOf())
        val page = pages.open(AddEmergencyContactActivity::class.java)
        val phone = page.findViewById<EditText>(R.id.etPhone)
        assertEquals("Mum", page.findViewById<EditText>(R.id.etName).text.toString())
        assertTrue(page.findViewById<View>(R.id.tvConfirm).isEnabled)
        phone.setText("1380000")
        assertFalse(page.findViewById<View>(R.id.tvConfirm).isEnabled)
    }

    @Test
    fun policePageOffersToAddAContactWhenNoneIsSet() {
        OneKeyReportPoliceActivity.startForResult(pages.host, 3, 1, order)
        val page = pages.open(OneKeyReportPoliceActivity::class.java)
        pages.idleUntil { page.findViewById<TextView>(R.id.tvEmergencyContact).text.isNotEmpty() }
        assertEquals(page.getString(R.string.hitch_click_to_add), page.findViewById<TextView>(R.id.tvEmergencyContact).text.toString())
    }

    @Test
    fun recordingIntroAsksForTheMicrophoneOnce() {
        HitchAudioRecordIntroduceActivity.startForPassenger(pages.host, order)
        val page = pages.open(HitchAudioRecordIntroduceActivity::class.java)
        assertTrue(HitchSPConfig.getSpHandle(page).getBoolean("hitch_check_record_audio_permission"))
    }

    @Test
    fun recordingIntroStartsTheRecorderForTheOrderInTrip() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800001234")
        shadowOf(pages.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        HitchAudioRecordIntroduceActivity.startForPassenger(pages.host, PassengerOrderDetail().apply { orderGuid = "pax-1"; status = 50 })
        val page = pages.open(HitchAudioRecordIntroduceActivity::class.java)
        resetTaps()
        page.findViewById<View>(R.id.ivStart).performClick()

        val recordings = generateSequence { shadowOf(pages.app).nextStartedService }
            .filter { it.component?.className == HitchAudioRecordService::class.java.name && it.getIntExtra(HitchAudioRecordManager.RECORD_ACTION_KEY, 0) == HitchAudioRecordManager.ACTION_CODE_ONE }
        assertEquals(listOf("pax-1"), recordings.map { (it.getSerializableExtra(HitchAudioRecordManager.START_RECORD_REQUEST_KEY) as StartAudioRecordRequest).orderGuid }.toList())
    }

    @Test
    fun autoRecordSettingShowsTheSavedNightRange() {
        pages.answer("com.cytavel.ecosafe.getSoundRecordConfig", """{"code":0,"data":{"crossStatus":1,"crossStartTime":"22:00","crossEndTime":"06:00","innerStatus":0}}""")
        AutoAudioRecordSettingActivity.startForResult(pages.host, 5, 1)
        val page = pages.open(AutoAudioRecordSettingActivity::class.java)
        pages.idleUntil { shadowOf(page).resultIntent != null }

        assertTrue(visible(page, R.id.rlCross))
        assertFalse(visible(page, R.id.rlInner))
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra(AutoAudioRecordSettingActivity.KEY_RESULT_SETTING_HAS_SET, false))
    }

    @Test
    fun autoShareSettingShowsARangeOverMidnightAsTomorrow() {
        pages.answer("usercenter.autoshare.info", """{"code":0,"data":{"innerStatus":1,"innerStartTime":"22:00","innerEndTime":"06:00"}}""")
        AutoShareSettingActivity.start(pages.host, 1)
        val page = pages.open(AutoShareSettingActivity::class.java)
        pages.idleUntil { page.findViewById<TextView>(R.id.tvInnerTime).text.isNotEmpty() }

        assertEquals(page.getString(R.string.hitch_order_share_time_tomorrow, "22:00", "06:00"), page.findViewById<TextView>(R.id.tvInnerTime).text.toString())
    }

    @Test
    fun confirmPhoneSendsTheCodeAndOpensCodeEntry() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800001234")
        pages.answer("hitch.common.sendSmsCode", """{"code":0,"data":{"ok":true}}""")
        HitchConfirmPhoneActivity.startActivity(pages.host, businessType = 1)
        val page = pages.open(HitchConfirmPhoneActivity::class.java)
        assertEquals("13800001234", page.findViewById<TextView>(R.id.tvPhone).text.toString().replace(" ", ""))

        resetTaps()
        page.findViewById<View>(R.id.tvConfirmPhone).performClick()
        pages.idleUntil { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals("13800001234", pages.backend.sent.getValue("hitch.common.sendSmsCode").getString("mobile"))
        val code = pages.open(HitchVerificationCodeActivity::class.java, shadowOf(page).nextStartedActivity)
        pages.idleUntil { code.findViewById<TextView>(R.id.tvPhone).text.isNotEmpty() }
        assertEquals(code.getString(R.string.hitch_verification_code_phone, "138****1234"), code.findViewById<TextView>(R.id.tvPhone).text.toString())
    }

    @Test
    fun theRecorderServiceReportsTheUploadedRecordsAndTellsThePagesTheirOrder() {
        pages.answer("com.cytavel.safe.data.reportSoundRecordList", """{"code":0,"data":{"title":"Saved"}}""")
        val records = HitchDatabase.getOrCreateDatabase(pages.app).getAudioRecordDao()
        records.insert(AudioRecordEntity(orderId = "pax-1", userId = "42", orderStatus = 50, driverOrderId = null, uploadStatus = 1))
        val uploaded = mutableListOf<String>()
        HitchAudioRecordReceiver(object : HitchAudioRecordListener {
            override fun onUploadComplete(orderId: String) { uploaded.add(orderId) }
        }).register(pages.app)
        // the intent HitchAudioRecordManager.upload starts it with
        val intent = Intent(pages.app, HitchAudioRecordService::class.java)
            .putExtra(HitchAudioRecordManager.RECORD_ACTION_KEY, HitchAudioRecordManager.ACTION_CODE_FIVE)
            .putExtra(HitchAudioRecordManager.USER_ID_KEY, "42")
        Robolectric.buildService(HitchAudioRecordService::class.java, intent).create().startCommand(0, 1)
        pages.idleUntil { uploaded.isNotEmpty() }
        assertEquals(listOf("pax-1"), uploaded)
        assertEquals("Saved", HitchAudioRecordManager.takeReportResult()?.title)
        assertTrue(records.getByUserIdAndUploadStatus("42", 1).isEmpty())
    }
}
