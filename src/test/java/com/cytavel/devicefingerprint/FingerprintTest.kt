package com.cytavel.devicefingerprint

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox.AntiSpeedAndProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FingerprintTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** The mock-location check locates only with location granted; without it, it asks on utilcode's page, which the manifest declares. */
    @Test
    fun mockLocationCheckAsksForLocationOnThePermissionPage() {
        Utils.init(app)
        AntiSpeedAndProvider.getInstance(app).locate({}, { _, _ -> })
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.blankj.utilcode.util.UtilsTransActivity", request.component!!.className)
        assertNotNull(app.packageManager.resolveActivity(request, 0))
    }
}
