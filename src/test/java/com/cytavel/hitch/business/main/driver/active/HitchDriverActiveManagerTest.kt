package com.cytavel.hitch.business.main.driver.active

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.HitchPages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The driver's active-status check that HitchHomeModule starts: the server's face-auth block reaches the home
 * page, and the face-auth page's result broadcast rechecks. The manager keeps its state for the process, so this
 * runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.hitch.business.main.driver.active"])
class HitchDriverActiveManagerTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    /** Runs the main looper's clock on (the check waits 500 ms) until [done] or [ms] have passed. */
    private fun runUntil(ms: Long = 3000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun faceAuthResult(code: String) = LocalBroadcastManager.getInstance(pages.app).sendBroadcast(
        Intent("${pages.app.packageName}.safety_face_auth_result").putExtra("code", code).putExtra("scene", "active_status_face_auth"))

    @Test
    fun aBlockedDriverIsShownOnTheHomeAndAPassedFaceAuthRechecks() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        pages.answer("hitch.driver.checkBioAuth", """{"code":0,"data":{"blockResult":true}}""")
        val home = mutableListOf<Boolean>()
        HitchDriverActiveManager.instance.init(pages.app)
        HitchDriverActiveManager.instance.observeHomeStatus(Robolectric.buildActivity(FragmentActivity::class.java).setup().get()) {
            home.add(it.first)
        }
        runUntil { false in home }
        assertEquals(false, home.last())

        pages.backend.sent.clear()
        faceAuthResult("fail")
        runUntil(1500) { false }
        assertFalse("hitch.driver.checkBioAuth" in pages.backend.sent)

        pages.answer("hitch.driver.checkBioAuth", """{"code":0,"data":{"blockResult":false}}""")
        faceAuthResult("success")
        runUntil { home.last() }
        assertEquals("42", pages.backend.sent["hitch.driver.checkBioAuth"]!!.getString("userNewId"))
        assertTrue(home.last())
    }
}
