package com.cytavel.hitch.business.main.driver.active

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.web.PICTURE
import com.cytavel.bundlelibrary.web.pickAPicture
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The driver face-check page, with the arguments the face-auth dialog gives it: it loads the url and frees its WebView when it goes. */
@RunWith(RobolectricTestRunner::class)
class FacePhWebFragmentTest {

    @Test
    fun loadsTheCheckPageAndReleasesItsWebViewWhenRemoved() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = FacePhWebFragment().apply {
            arguments = Bundle().apply {
                putBoolean("showTopbar", false)
                putString("url", "https://face.example/check?token=t1")
            }
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val web = fragment.getCurrentWebView()!!
        assertEquals("https://face.example/check?token=t1", shadowOf(web).lastLoadedUrl)

        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertTrue(shadowOf(web).wasDestroyCalled())
        assertNull(fragment.getCurrentWebView())
    }

    /** The manager's check stays for the process, so this runs in a sandbox of its own. */
    @Test
    @Config(instrumentedPackages = ["com.cytavel.hitch.business.main.driver.active", "com.cytavel.hitch.business.order.details"])
    fun onADriverOrderPageTheFaceChecksFileInputGetsThePictureThroughThatPage() {
        val pages = HitchPages()
        try {
            DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
            pages.answer("hitch.driver.checkBioAuth", """{"code":0,"data":{"blockResult":true}}""")
            HitchDriverActiveManager.instance.init(pages.app)
            HitchDriverPoolingActivity.startMatchFromContext(pages.host, MatchDriverInfo(driverGuid = "d-1", type = 1))
            val page = pages.open(HitchDriverPoolingActivity::class.java)
            val dialog = { page.supportFragmentManager.findFragmentByTag("HitchDriverActiveFaceAuthDialog") }
            // the check waits 500 ms before it asks the server
            val end = System.currentTimeMillis() + 30000
            while (dialog() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(10)
            }
            val face = dialog()!!.childFragmentManager.fragments.single() as FacePhWebFragment
            assertEquals(listOf(listOf(PICTURE)), pickAPicture(page, face.getCurrentWebView()!!))
        } finally {
            pages.stop()
        }
    }
}
