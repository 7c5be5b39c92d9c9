package com.cytavel.hitch.business.driverauth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.DBHelper
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.driverauth.presenter.ocr.CapturePresenterImpl
import com.cytavel.hitch.business.driverauth.presenter.ocr.TakeVideoPresenterImpl
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The hitch driver-auth capture pages, opened as their start functions or manifest entries open them, and the rules of their presenter. */
@RunWith(RobolectricTestRunner::class)
class HitchCapturePagesTest {

    @Before
    fun grantCamera() {
        DBHelper.init(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun host() = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun visible(page: Activity, id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE

    private fun text(page: Activity, id: Int) = page.findViewById<TextView>(id).text.toString()

    @Test
    fun newCapturePageShootsACarAndClosesWithoutAResultWhenTheCameraGaveNoBytes() {
        val host = host()
        CaptureNewActivity.startForResult(host, 1001, """{"type":"5","bizScene":"202"}""", "cb-1")
        val page = Robolectric.buildActivity(CaptureNewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals(page.getString(R.string.hitch_capture_camera_car_tip), text(page, R.id.tvCarTip))
        assertTrue(visible(page, R.id.llCarMask))
        assertTrue(visible(page, R.id.tvGallery))

        page.findViewById<View>(R.id.ivCapture).performClick()
        assertTrue(visible(page, R.id.flConfirm))
        assertFalse(visible(page, R.id.flCapture))
        page.findViewById<View>(R.id.ivConfirm).performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }

    @Test
    fun capturePageFramesADrivingLicenceSwitchesToTheCarMaskAndCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CaptureActivity::class.java)
            .putExtra("params", """{"type":"1"}""").putExtra("callbackId", "cb-1")
        val page = Robolectric.buildActivity(CaptureActivity::class.java, intent).setup().get()

        assertEquals(page.getString(R.string.hitch_capture_camera_license_tip), text(page, R.id.tvTip))
        assertFalse(visible(page, R.id.llCarMask))
        assertFalse(visible(page, R.id.tvGallery))

        page.findViewById<View>(R.id.btnSwitch).performClick()
        assertTrue(visible(page, R.id.llCarMask))
        assertTrue(visible(page, R.id.tvCarTip))

        page.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun videoPageShowsTheServersDescriptionAndItsBackCloses() {
        val host = host()
        TakeVideoActivity.start(host, 1002, """{"type":"3","registerDescribe":"film the licence"}""", "cb-2")
        val page = Robolectric.buildActivity(TakeVideoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals("film the licence", text(page, R.id.tips))
        page.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun theVideoPresenterPrefersTheDescriptionThenTheCarTextThenTheCardTip() {
        val page = Robolectric.buildActivity(TakeVideoActivity::class.java).setup().get()
        val presenter = TakeVideoPresenterImpl(page, page)

        presenter.setParams("""{"type":"5"}""")
        assertEquals("请正对车尾拍摄，保证车牌清晰可见", presenter.getHintText("5").toString())
        assertEquals(page.getString(R.string.hitch_capture_camera_license_tip3), presenter.getHintText("3").toString())
        assertEquals(null, presenter.getHintText("7"))
        presenter.setParams("""{"type":"9","registerDescribe":"as the server says"}""")
        assertEquals("as the server says", presenter.getHintText("5").toString())
        assertEquals(Pair(-1, -1), presenter.getGuideOffset())

        presenter.setCallbackId("cb-2")
        presenter.submitVideo("/sdcard/v.mp4")
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("/sdcard/v.mp4", shadowOf(page).resultIntent.getStringExtra("path"))
        assertEquals("cb-2", shadowOf(page).resultIntent.getStringExtra("callbackId"))
    }

    @Test
    fun aShotIsSavedAndReturnedWithItsSizeAndAnAlbumPickReturnsThePickedFile() {
        val page = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        val presenter = CapturePresenterImpl(page, page)
        presenter.setCallbackId("cb-1")
        presenter.setParams("""{"type":"1","notCompress":true,"bizScene":"203"}""")
        assertEquals("3", presenter.getBusinessType())
        presenter.setParams("not json")
        assertEquals("1", presenter.getCertificateType())
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()

        presenter.onCapture(jpeg)
        presenter.confirmPhoto()
        val shot = shadowOf(page).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(File(shot.getStringExtra("path")!!).isFile)
        assertEquals("cb-1", shot.getStringExtra("callbackId"))
        assertEquals(0, shot.getIntExtra("isAlbum", -1))
        assertTrue(shot.getIntExtra("width", 0) > 0)

        val other = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        val album = CapturePresenterImpl(other, other)
        album.onActivityResult(CapturePresenterImpl.REQUEST_CODE_ALBUM, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf()))
        assertFalse(other.isFinishing)
        val media = LocalMedia().apply { path = "/sdcard/a.jpg"; isCompressed = true; compressPath = "/sdcard/a_small.jpg"; width = 40; height = 30 }
        album.onActivityResult(CapturePresenterImpl.REQUEST_CODE_ALBUM, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        val pick = shadowOf(other).resultIntent
        assertEquals("/sdcard/a_small.jpg", pick.getStringExtra("path"))
        assertEquals(1, pick.getIntExtra("isAlbum", -1))
        assertTrue(other.isFinishing)
    }
}
