package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cytavel.atlas.application.task.HelloCacheTask
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.entity.VideoTextConfig
import com.cytavel.middle.securitycenter.vm.VideoUploadingVm
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The vehicle video verification the web page opens: record page, upload page, result page. */
@RunWith(RobolectricTestRunner::class)
class CertVideoVerificationTest {

    private val app = RuntimeEnvironment.getApplication()
    private val plate = "B12345"
    private lateinit var host: Activity

    @Before
    fun setUp() {
        DBHelper.init(app)
        HelloCacheTask().apply { setContext(app) }.run()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** The intent the safeCenter bridge builds for openPlateNumberVideoRecord. */
    private fun recordIntent(plateNum: String?) = Intent(host, CertVideoRecordActivity::class.java).putExtra("carCert",
        CarCertEntity(plateNum, videoConfig = VideoConfig(result_uploadingtime = 20, result_roundrobintime = 5), videoTextConfig = VideoTextConfig("2")) as Parcelable)

    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()
    }

    @Test
    fun aVideoKeptFromAnEarlierVisitIsShownAndGoesToTheUploadWithTheServerSettings() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        val video = File(app.cacheDir, "cert.mp4").apply { writeText("mp4") }
        HelloCache.putString("42_${MD5Utils.md5(plate)}", HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, video.path)

        val page = open(CertVideoRecordActivity::class.java, recordIntent(plate))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cert_record_done_layer).visibility)
        assertEquals(page.getString(R.string.sc_cert_video_recorder_done_title), page.findViewById<TextView>(R.id.cert_title_txt).text.toString())

        page.findViewById<View>(R.id.cert_record_done_confirm_txt).performClick()
        val upload = shadowOf(page).nextStartedActivity
        assertEquals(CertLoadingActivity::class.java.name, upload.component!!.className)
        assertEquals(plate, upload.getStringExtra("plateNum"))
        assertEquals(video.path, upload.getStringExtra("filePath"))
        assertEquals("2", upload.getStringExtra("guidetype"))
        assertEquals(20, upload.getIntExtra("waitTime", 0))

        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        val loading = open(CertLoadingActivity::class.java, upload)
        assertEquals(5L, ViewModelProvider(loading)[VideoUploadingVm::class.java].retryDelaySeconds)
    }

    @Test
    fun withoutAPlateTheRecordPageCloses() {
        assertTrue(open(CertVideoRecordActivity::class.java, recordIntent(null)).isFinishing)
    }

    @Test
    fun anUploadWithoutALoginEndsOnTheResultPageWhoseAnswerClosesTheRecordPage() {
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        val record = open(CertVideoRecordActivity::class.java, recordIntent(plate))
        val loading = open(CertLoadingActivity::class.java, Intent(record, CertLoadingActivity::class.java)
            .putExtra("plateNum", plate).putExtra("filePath", File(app.cacheDir, "cert.mp4").path).putExtra("waitTime", 0))
        val end = System.currentTimeMillis() + 30000
        var result: Intent? = null
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            result = shadowOf(loading).nextStartedActivity
        }

        assertEquals("996", result!!.getStringExtra(CertResultActivity.EXTRA_CODE))
        val page = open(CertResultActivity::class.java, result)
        assertEquals(app.getString(R.string.sc_cert_upload_not_login_failed), page.findViewById<TextView>(R.id.cert_result_title).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.cert_result_subtitle).visibility)
        assertFalse(record.isFinishing)

        page.findViewById<View>(R.id.cert_result_know_txt).performClick()
        assertTrue(page.isFinishing)
        assertTrue(record.isFinishing)
    }
}
