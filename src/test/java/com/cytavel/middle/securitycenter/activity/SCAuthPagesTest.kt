package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.middle.securitycenter.impl.SecurityCenterServiceImpl
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The security centre's face and trip-recording authorisation pages. */
@RunWith(RobolectricTestRunner::class)
class SCAuthPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() {
        pages.stop()
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
    }

    @Test
    fun theFaceAuthPageOfTheSecurityCentreServiceGoesOnToTheFaceCheckOnlyOnceTicked() {
        SecurityCenterServiceImpl().openSCFaceAuthActivity(pages.host, arrayOf("your name", "your ID", "your face"), "https://example.com/rules")
        val controller = Robolectric.buildActivity(SCFaceAuthActivity::class.java, shadowOf(pages.host).nextStartedActivity).setup()
        val page = controller.get()
        assertEquals("• your ID", page.findViewById<TextView>(R.id.tv_dec_second).text.toString())

        page.findViewById<View>(R.id.face_auth_confirm).performClick()
        assertEquals(page.getString(R.string.sc_auth_unselected_toast), pages.lastToast())

        page.findViewById<View>(R.id.ivChooseCar).performClick()
        page.findViewById<View>(R.id.face_auth_confirm).performClick()
        assertFalse(page.isFinishing)
        // back from the face check, the page closes
        controller.pause().resume()
        assertTrue(page.isFinishing)
    }

    @Test
    fun withTooFewItemsTheFaceCheckStartsAtOnce() {
        SecurityCenterServiceImpl().openSCFaceDeclareActivity(pages.host, arrayOf("your face"), "")
        assertTrue(pages.open(SCFaceAuthActivity::class.java).isFinishing)
    }

    @Test
    fun agreeingOnlyToTheRecordingSendsItOffAndCloses() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        pages.answer("com.cytavel.ecosafe.soundAuth.submit", """{"code":0,"data":true}""")
        val scene = RecordAuthResult(visible = true, pageTitle = "Trip recording", urlDesc = "Recording rules",
            buttons = listOf(ButtonInfo("1", "Not now"), ButtonInfo("3", "Agree only")))
        val page = pages.open(SCRecordAuthActivity::class.java, Intent(pages.host, SCRecordAuthActivity::class.java)
            .putExtra("recordSceneInfo", scene).putExtra("orderGuid", "o-1").putExtra("sceneNo", "1001"))
        assertEquals("Not now", page.findViewById<TextView>(R.id.record_auth_cancel).text.toString())
        assertEquals("Agree only", page.findViewById<TextView>(R.id.record_auth_confirm).text.toString())

        page.findViewById<View>(R.id.ivChooseCar).performClick()
        page.findViewById<View>(R.id.record_auth_confirm).performClick()
        pages.idleUntil { page.isFinishing }

        val sent = pages.backend.sent.getValue("com.cytavel.ecosafe.soundAuth.submit")
        assertEquals("0", sent.getString("soundConfigStatus"))
        assertEquals("o-1", sent.getString("paxJourneyGuid"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(1, shadowOf(page).resultIntent.getIntExtra("resultAuth", -1))
    }
}
