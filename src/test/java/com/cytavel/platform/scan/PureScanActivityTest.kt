package com.cytavel.platform.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.platform.scan.internal.autoscan.pure.PureScanActivity
import com.huawei.hms.hmsscankit.RemoteView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The plain scan page runs its scanner once the camera is granted; its buttons switch the light and close it. */
@RunWith(RobolectricTestRunner::class)
class PureScanActivityTest {

    @Test
    fun scanPageStartsTheScannerSwitchesTheLightAndClosesWithoutAResult() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = Robolectric.buildActivity(PureScanActivity::class.java,
            Intent(app, PureScanActivity::class.java)).setup().get()

        val scanView = page.findViewById<HelloScanView>(R.id.scan_code_view)
        assertTrue(scanView.findViewById<FrameLayout>(R.id.rim1).getChildAt(0) is RemoteView)
        assertEquals(page.getString(R.string.scan_pure_tips), page.findViewById<TextView>(R.id.scan_tips_tv).text.toString())

        page.findViewById<View>(R.id.openPureLightLL).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(scanView.isLightOn())
        assertEquals(page.getString(R.string.scan_close_light), page.findViewById<TextView>(R.id.openPureLightTv).text.toString())

        page.findViewById<View>(R.id.scanPureCloseIv).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }
}
