package com.cytavel.bundlelibrary.util

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebStarterTest {

    @Test
    fun startOpensTheWebScreenWithThePageAndSkipsABlankAddress() {
        val app = RuntimeEnvironment.getApplication()
        WebStarter.with(app).setUrl("  ").start()
        assertNull(shadowOf(app).nextStartedActivity)

        WebStarter.with(app).setUrl(" https://example.com/help ").setTitle("Help").start()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", intent.component?.className)
        assertEquals("https://example.com/help", intent.getStringExtra(WebStarter.KEY_URL))
        assertEquals("Help", intent.getStringExtra(WebStarter.KEY_TITLE))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
