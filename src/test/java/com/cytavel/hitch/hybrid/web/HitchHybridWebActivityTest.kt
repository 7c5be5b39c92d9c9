package com.cytavel.hitch.hybrid.web

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The hitch web page opens as launch() sends it: the url loads with the caller's user agent. */
@RunWith(RobolectricTestRunner::class)
class HitchHybridWebActivityTest {

    @Test
    fun launchOpensThePageWithTheGivenUserAgent() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HitchHybridWebActivity.launch(caller, " https://h5.hitch.test/rules ", "HitchUA/1")
        val intent = shadowOf(caller).nextStartedActivity

        val activity = Robolectric.buildActivity(HitchHybridWebActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as HitchHybridWebFragment

        assertEquals("HitchUA/1", fragment.webView.settings.userAgentString)
        assertEquals("https://h5.hitch.test/rules", shadowOf(fragment.webView).lastLoadedUrl)
    }
}
