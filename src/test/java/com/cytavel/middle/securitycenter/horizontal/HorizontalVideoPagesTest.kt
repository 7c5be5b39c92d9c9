package com.cytavel.middle.securitycenter.horizontal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.publicbundle.utils.JsonUtils
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The landscape vehicle video verification that the safeCenter bridge opens, and its filming page. */
@RunWith(RobolectricTestRunner::class)
class HorizontalVideoPagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        CameraManager.instance.release()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun text(page: Activity, id: Int) = page.findViewById<TextView>(id).text.toString()

    /** The intent the bridge's openVehicleVideoAuthentication builds. */
    private fun prepareIntent() = Intent(app, PrepareTakeVideoActivity::class.java)
        .putExtra("carCert", CarCertEntity("B12345") as Parcelable)

    @Test
    fun theVerificationPageFilmsThroughTheFilmingPageAndOffersTheUpload() {
        val page = open(PrepareTakeVideoActivity::class.java, prepareIntent())
        idleUntil { text(page, R.id.tv_confirm) == page.getString(R.string.sc_ocr_video_use_confirm) }
        assertEquals("拍摄要求", text(page, R.id.iv_top_msg))
        assertEquals(page.getString(R.string.sc_ocr_video_use_confirm), text(page, R.id.tv_confirm))

        page.findViewById<View>(R.id.btn_confirm).performClick()
        val filming = shadowOf(page).nextStartedActivityForResult
        assertEquals(TakeVideoActivity::class.java.name, filming.intent.component!!.className)
        assertEquals(1002, filming.requestCode)
        val params = JSONObject(filming.intent.getStringExtra("params")!!)
        assertEquals("3", params.getString("type"))
        assertEquals("201", params.getString("bizScene"))

        shadowOf(page).receiveResult(filming.intent, Activity.RESULT_OK, Intent().putExtra("path", "/cache/v.mp4"))
        assertEquals(page.getString(R.string.sc_ocr_use_confirm_upload), text(page, R.id.tv_confirm))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_video_player_container).visibility)

        // closing a filmed video goes back to the start, closing the start leaves the page
        page.findViewById<View>(R.id.ivback).performClick()
        assertEquals(page.getString(R.string.sc_ocr_video_use_confirm), text(page, R.id.tv_confirm))
        page.findViewById<View>(R.id.ivback).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theFilmingPageIsGivenTheRecordingTimeOfTheVideoConfig() {
        val intent = Intent(app, PrepareTakeVideoActivity::class.java)
            .putExtra("carCert", CarCertEntity("B12345", videoConfig = VideoConfig(camera_recordingtime = 8)) as Parcelable)
        val page = open(PrepareTakeVideoActivity::class.java, intent)
        idleUntil { text(page, R.id.tv_confirm) == page.getString(R.string.sc_ocr_video_use_confirm) }

        page.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(8, shadowOf(page).nextStartedActivityForResult.intent.getIntExtra("Shooting_time", 0))
    }

    @Test
    fun aCancelledFilmingKeepsTheStartAndOnlyAFinalCertEventClosesThePage() {
        val page = open(PrepareTakeVideoActivity::class.java, prepareIntent())
        idleUntil { text(page, R.id.tv_confirm) == page.getString(R.string.sc_ocr_video_use_confirm) }
        page.findViewById<View>(R.id.btn_confirm).performClick()
        val filming = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(filming.intent, Activity.RESULT_CANCELED, Intent().putExtra("path", "/cache/v.mp4"))
        assertEquals(page.getString(R.string.sc_ocr_video_use_confirm), text(page, R.id.tv_confirm))

        EventBus.getDefault().post(CertFinishEvent(true, null))
        assertFalse(page.isFinishing)
        EventBus.getDefault().post(CertFinishEvent(false, null))
        assertTrue(page.isFinishing)
    }

    @Test
    fun theFilmingPageRecordsForItsTimeAndHandsTheVideoBack() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val params = JsonUtils.toJson(CameraParam("3", "1", "1", bizScene = "201", registerDescribe = "Film the car's left front"))
        val page = open(TakeVideoActivity::class.java, Intent(app, TakeVideoActivity::class.java).putExtra("params", params))
        assertEquals("Film the car's left front", text(page, R.id.tips))
        val preview = page.findViewById<FrameLayout>(R.id.camera_preview)
        idleUntil { preview.childCount > 0 }
        assertTrue(preview.getChildAt(0) is CameraPreview)

        page.findViewById<View>(R.id.ivCapture).performClick()
        idleUntil { page.findViewById<View>(R.id.ivCapture).isSelected }
        assertEquals(page.getString(R.string.sc_ocr_video_filming), text(page, R.id.tips))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(shadowOf(page).resultIntent.getStringExtra("path")!!.endsWith(".mp4"))
    }
}
