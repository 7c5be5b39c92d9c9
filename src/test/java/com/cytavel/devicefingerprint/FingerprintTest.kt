package com.cytavel.devicefingerprint

import android.app.Application
import android.provider.Settings
import com.blankj.utilcode.util.Utils
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp
import com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox.AntiSpeedAndProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FingerprintTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun fingerprintIsKeptUntilRefreshAndTakesTheDeviceIdOnlyAfterConsent() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-id-1")
        DeviceFingerprint.setEnabled(false)
        DeviceFingerprint.setPrivacyAgreed(false) // an earlier test's start may have agreed
        val before = DeviceFingerprint.getFingerprint(app, true).fingerprint!!
        assertEquals(32, before.length)

        DeviceFingerprint.setPrivacyAgreed(true)
        assertEquals(before, DeviceFingerprint.getFingerprint(app).fingerprint)
        val after = DeviceFingerprint.getFingerprint(app, true).fingerprint
        assertNotEquals(before, after)
        assertEquals(after, DeviceFingerprint.getFingerprint(app).fingerprint)
    }

    @Test
    fun helloTokenOfTheServerAnswerIsKeptAcrossStarts() {
        var processId: String? = null
        ServerFingerprint.init2(app, null) { token, id -> assertNull(token); processId = id }
        assertTrue(!processId.isNullOrEmpty())
        assertFalse(ServerFingerprint.hasToken())

        ServerFingerprint.handleTokenResponse(ServerDeviceTokenResp().apply { helloToken = "hello-1" })
        ServerFingerprint.handleTokenResponse(null)
        assertEquals("hello-1", ServerFingerprint.getToken())
        assertTrue(ServerFingerprint.isUpdateDynamicCryptoEnabled())

        ServerFingerprint.init2(app, null) { _, _ -> }
        assertEquals("hello-1", ServerFingerprint.getHelloToken())
    }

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
