package com.alnovel.business.driverauth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.alnovel.business.driverauth.camera.CameraManager
import com.alnovel.business.driverauth.camera.OnCaptureCallback
import com.alnovel.business.driverauth.presenter.ocr.CapturePresenterImpl
import com.cytavel.dbbundle.DBHelper
import com.cytavel.hellobikeatlas.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The driver-auth capture screens, opened with the intent the code builds, and the capture presenter's rules. */
@RunWith(RobolectricTestRunner::class)
class CaptureActivitiesTest {

    @Before
    fun grantCamera() {
        DBHelper.init(RuntimeEnvironment.getApplication())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun captureIntent(params: String) =
        Intent(RuntimeEnvironment.getApplication(), CaptureActivity::class.java)
            .putExtra("params", params).putExtra("callbackId", "cb-1")

    private fun visible(page: Activity, id: Int) = page.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun newCapturePageShootsACarAndClosesWithoutAResultWhenTheCameraGaveNoBytes() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CaptureNewActivity.start(host, 7, """{"type":"5","bizScene":"202"}""", "cb-1")
        val page = Robolectric.buildActivity(CaptureNewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals(page.getString(R.string.hitch_capture_camera_car_tip), page.findViewById<TextView>(R.id.tvCarTip).text.toString())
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
    fun newCapturePageGalleryOpensTheAlbumThatTheManifestDeclares() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CaptureNewActivity.start(host, 7, """{"type":"5","bizScene":"202"}""", "cb-1")
        val page = Robolectric.buildActivity(CaptureNewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        page.findViewById<View>(R.id.tvGallery).performClick()
        val album = shadowOf(page).nextStartedActivityForResult
        assertEquals(188, album.requestCode)
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", album.intent.component!!.className)
        assertNotNull(page.packageManager.resolveActivity(album.intent, 0))
    }

    @Test
    fun newCapturePageGivesTheCameraBackWhilePausedAndTakesItAgainOnResume() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CaptureNewActivity.start(host, 7, """{"type":"5","bizScene":"202"}""", "cb-1")
        val controller = Robolectric.buildActivity(CaptureNewActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        var shots = 0
        val countShot = object : OnCaptureCallback {
            override fun onPictureTaken(data: ByteArray) {
                shots++
            }
        }

        controller.pause()
        CameraManager.getInstance().takePicture(countShot)
        assertEquals(0, shots)

        controller.resume()
        CameraManager.getInstance().takePicture(countShot)
        assertEquals(1, shots)
    }

    @Test
    fun capturePageFramesADrivingLicenceAndItsCancelCloses() {
        val page = Robolectric.buildActivity(CaptureActivity::class.java, captureIntent("""{"type":"1"}""")).setup().get()

        assertEquals(page.getString(R.string.hitch_capture_camera_license_tip), page.findViewById<TextView>(R.id.tvTip).text.toString())
        assertFalse(visible(page, R.id.llCarMask))
        assertFalse(visible(page, R.id.tvGallery))

        page.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun paramsOverrideTheTypeDefaultsAndBadParamsKeepThePreviousOnes() {
        val page = Robolectric.buildActivity(CaptureActivity::class.java, captureIntent("""{"type":"1"}""")).setup().get()
        val presenter = CapturePresenterImpl(page, page)

        presenter.parseParams("""{"type":"6","subjectText":"back of the card","showFrame":"0","showAlbum":"1","bizScene":"203"}""")
        assertEquals("back of the card", page.findViewById<TextView>(R.id.tvTip).text.toString())
        assertTrue(visible(page, R.id.llCarMask))
        assertTrue(visible(page, R.id.tvGallery))
        assertEquals("3", presenter.getSceneCode())
        assertEquals(null, presenter.getCapturedBitmap())

        presenter.parseParams("not json")
        assertEquals("6", presenter.type)
        assertEquals("3", presenter.getSceneCode())
    }

    @Test
    fun aShotIsSavedAndReturnedWithItsSizeAndAnAlbumPickReturnsThePickedFile() {
        val page = Robolectric.buildActivity(CaptureActivity::class.java, captureIntent("""{"type":"1"}""")).setup().get()
        val presenter = CapturePresenterImpl(page, page)
        presenter.setCallbackId("cb-1")
        presenter.parseParams("""{"type":"1","notCompress":true}""")
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()

        presenter.setImageData(jpeg)
        presenter.processCapture()
        val shot = shadowOf(page).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(File(shot.getStringExtra("path")!!).isFile)
        assertEquals("cb-1", shot.getStringExtra("callbackId"))
        assertEquals(0, shot.getIntExtra("isAlbum", -1))
        assertTrue(shot.getIntExtra("width", 0) > 0)

        val other = Robolectric.buildActivity(CaptureActivity::class.java, captureIntent("""{"type":"5"}""")).setup().get()
        val albumPresenter = CapturePresenterImpl(other, other)
        albumPresenter.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf()))
        assertFalse(other.isFinishing)
        val media = LocalMedia().apply { path = "/sdcard/a.jpg"; isCompressed = true; compressPath = "/sdcard/a_small.jpg"; width = 40; height = 30 }
        albumPresenter.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        val pick = shadowOf(other).resultIntent
        assertEquals("/sdcard/a_small.jpg", pick.getStringExtra("path"))
        assertEquals(1, pick.getIntExtra("isAlbum", -1))
        assertEquals(40, pick.getIntExtra("width", 0))
        assertTrue(other.isFinishing)
    }
}
