package com.alnovel.business.hybrid

import android.app.Activity
import android.webkit.WebView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The driver-auth web page, opened with the intent that DriverAuthWebActivity.start sends. */
@RunWith(RobolectricTestRunner::class)
class DriverAuthWebActivityTest {

    private fun open(url: String, userAgent: String): WebView {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DriverAuthWebActivity.start(host, url, userAgent)
        val page = Robolectric.buildActivity(DriverAuthWebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        return page.findViewById(R.id.web_view)
    }

    @Test
    fun thePageLoadsItsUrlWithTheGivenUserAgentOrTheDefaultSettings() {
        val custom = open("https://auth.example/driver", "DriverAuth/1.0")
        assertEquals("https://auth.example/driver", shadowOf(custom).lastLoadedUrl)
        assertEquals("DriverAuth/1.0", custom.settings.userAgentString)

        val plain = open("https://auth.example/driver", "")
        assertTrue(plain.settings.domStorageEnabled)
        assertTrue(plain.settings.userAgentString != "DriverAuth/1.0")
    }
}
