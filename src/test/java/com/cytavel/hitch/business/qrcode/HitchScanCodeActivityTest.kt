package com.cytavel.hitch.business.qrcode

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The hitch scan screen (no camera here: the decoded code is handed to its scan listener). */
@RunWith(RobolectricTestRunner::class)
class HitchScanCodeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(HitchScanCodeActivity::class.java,
        Intent(app, HitchScanCodeActivity::class.java).putExtra("key_callback_id", "cb-1")).setup().get()

    @Test
    fun aDecodedCodeGoesBackWithTheCallbackIdAndAFailedDecodeCancels() {
        val page = open()
        page.onScanCodeResult(0, "HB-42")
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("cb-1", shadowOf(page).resultIntent.getStringExtra("key_callback_id"))
        assertEquals("HB-42", shadowOf(page).resultIntent.getStringExtra("key_scan_code_result"))
        assertTrue(page.isFinishing)

        val failed = open()
        failed.onScanCodeResult(1, null)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).resultCode)
        assertTrue(failed.isFinishing)
    }

    @Test
    fun theLightButtonShowsTheTorchStateAfterEachToggle() {
        val page = open()
        val text = page.findViewById<TextView>(R.id.lightText)
        page.findViewById<View>(R.id.lightButton).performClick()
        assertEquals(page.getString(R.string.hitch_close_light), text.text.toString())
        page.findViewById<View>(R.id.lightButton).performClick()
        assertEquals(page.getString(R.string.hitch_open_light), text.text.toString())
    }
}
