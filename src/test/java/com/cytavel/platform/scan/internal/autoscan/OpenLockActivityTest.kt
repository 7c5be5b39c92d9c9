package com.cytavel.platform.scan.internal.autoscan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.scancode.ScanCodeView
import com.cytavel.userbundle.RecordedBackend
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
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
import java.io.File

/** A business's manual page, as its generated router table registers it. */
class OpenLockTestRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/scan/test/manual", "android.app.Activity", false)
    }
}

/**
 * The open-lock scan pages, opened with the extras they read: a code the scanner decodes goes to the
 * server when no route takes it, the input button opens the caller's manual page for a result, the
 * finish broadcast ends the page with its result, and the pure scan page hands the raw code back.
 */
@RunWith(RobolectricTestRunner::class)
class OpenLockActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun open(extras: Intent.() -> Unit = {}): OpenLockActivity =
        Robolectric.buildActivity(OpenLockActivity::class.java,
            Intent(app, OpenLockActivity::class.java).apply(extras)).setup().get()

    @Test
    fun aDecodedCodeThatNoRouteTakesOpensThePageTheServerNames() {
        File(backend.folder, "platform.scan.getResult.json")
            .writeText("""{"code":0,"msg":"ok","data":{"available":true,"realValue":"https://bike.example/unlock?no=7"}}""")
        val page = open()
        // Without an apiUrl the page offers no manual input.
        assertEquals(View.GONE, page.findViewById<View>(R.id.input_code_ll).visibility)

        page.onScanCodeDecoded(0, "https://other.example/code/7")
        backend.idleUntil { page.isFinishing }

        assertEquals("https://other.example/code/7", backend.sent.getValue("platform.scan.getResult").getString("originalCode"))
        assertEquals("https://bike.example/unlock?no=7", shadowOf(page).nextStartedActivity.getStringExtra("url"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun aCodeTheServerDoesNotKnowClosesThePageAndAFailedLookupScansAgain() {
        File(backend.folder, "platform.scan.getResult.json")
            .writeText("""{"code":0,"msg":"ok","data":{"available":false}}""")
        val page = open()
        page.onScanCodeDecoded(0, "unknown-code")
        backend.idleUntil { page.isFinishing }
        assertTrue(page.isFinishing)
        assertEquals(null, shadowOf(page).nextStartedActivity)

        // No answer file: the lookup fails and the page stays, scanning again.
        File(backend.folder, "platform.scan.getResult.json").delete()
        val second = open()
        val scanView = second.findViewById<ScanCodeView>(R.id.scan_code_view)
        second.pauseScan()
        second.onScanCodeDecoded(0, "unknown-code")
        backend.idleUntil { scanView.isScanning() }
        assertTrue(scanView.isScanning())
        assertFalse(second.isFinishing)
    }

    @Test
    fun theInputButtonOpensTheCallersManualPageAndItsResultClosesTheScan() {
        ServiceLoader.put(IUriAnnotationInit::class.java, "openLockTest", OpenLockTestRoutes::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        val page = open {
            putExtra("apiUrl", "bike.unlock")
            putExtra("bikeNo", "8800123")
            putExtra("manual.path", "/scan/test/manual")
            putExtra("openlock_manual_tip", "Type the number")
            putExtra("scan_id_k", "ebike")
        }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.input_code_ll).visibility)
        assertEquals("Type the number", page.findViewById<TextView>(R.id.input_code_tv).text.toString())

        page.findViewById<View>(R.id.input_code_ll).performClick()

        val manual = shadowOf(page).nextStartedActivityForResult
        assertEquals(1, manual.requestCode)
        assertEquals("android.app.Activity", manual.intent.component!!.className)
        assertEquals("8800123", manual.intent.getStringExtra("bikeNo"))
        assertEquals("bike.unlock", manual.intent.getStringExtra("apiUrl"))
        assertEquals("ebike", manual.intent.getStringExtra("scan_id_k"))

        shadowOf(page).receiveResult(manual.intent, Activity.RESULT_OK, Intent())
        assertTrue(page.isFinishing)
    }

    @Test
    fun theLightButtonSwitchesTheTorchAndShowsItsState() {
        val page = open()
        page.findViewById<View>(R.id.open_flashlight_ll).performClick()
        assertTrue(page.findViewById<ScanCodeView>(R.id.scan_code_view).isLightOpen())
        assertEquals(page.getString(R.string.scan_close_flashlight), page.findViewById<TextView>(R.id.flashlight_tv).text.toString())

        page.findViewById<View>(R.id.open_flashlight_ll).performClick()
        assertEquals(page.getString(R.string.scan_open_flashlight), page.findViewById<TextView>(R.id.flashlight_tv).text.toString())
    }

    @Test
    fun theFinishBroadcastEndsThePageWithItsResult() {
        val page = open()
        val result = Bundle().apply { putString("orderId", "o-9") }
        LocalBroadcastManager.getInstance(app)
            .sendBroadcast(Intent("broadcase_finish_scan_action").putExtra("result.data", result))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("o-9", shadowOf(page).resultIntent.getStringExtra("orderId"))

        // Without a result the page ends cancelled.
        val other = open()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("broadcase_finish_scan_action"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(other.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
    }

    @Test
    fun thePureScanPageHandsTheRawCodeBack() {
        val page = Robolectric.buildActivity(PlatformPureScanActivity::class.java,
            Intent(app, PlatformPureScanActivity::class.java)).setup().get()

        page.onScanCodeDecoded(0, "8800123")

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("8800123", shadowOf(page).resultIntent.getStringExtra(PlatformPureScanActivity.resultKey))
    }
}
