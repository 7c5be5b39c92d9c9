package com.cytavel.hitch.business.main.driver.active

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
}
