package com.cytavel.vehicle.middle.tts.service

import android.app.Service
import android.content.Intent
import com.cytavel.vehicle.middle.tts.AMapNaviManager
import com.cytavel.vehicle.middle.tts.TtsMsg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * TTSServiceManager sends its commands as implicit intents inside the app; the manifest hands the
 * local ones to TTSService and the remote ones to TTSRemoteService, which drive AMapNaviManager.
 */
@RunWith(RobolectricTestRunner::class)
class TTSServicesTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun <T : Service> deliver(expected: Class<T>): Int {
        val intent: Intent = shadowOf(app).nextStartedService
        val resolved = app.packageManager.resolveService(intent, 0)
        assertEquals(expected.name, resolved?.serviceInfo?.name)
        val controller = Robolectric.buildService(expected, intent).create()
        return controller.get().onStartCommand(intent, 0, 1)
    }

    @Test
    fun localPauseReachesTTSServiceAndKeepsOnlyRetryMessages() {
        TTSServiceManager.pause(app, remoteService = false)
        assertEquals(Service.START_STICKY, deliver(TTSService::class.java))
        assertFalse(AMapNaviManager.valid)

        val before = AMapNaviManager.cache.size
        TTSServiceManager.playTTS(app, TtsMsg("前方路口右转", retry = true), TTSServiceManager.TYPE_CYTAVEL, false, false)
        deliver(TTSService::class.java)
        TTSServiceManager.playTTS(app, TtsMsg("已到达", retry = false), TTSServiceManager.TYPE_CYTAVEL, false, false)
        deliver(TTSService::class.java)
        // While paused a retry message waits in the cache; one without retry is dropped.
        assertEquals(before + 1, AMapNaviManager.cache.size)
    }

    @Test
    fun remotePauseReachesTTSRemoteService() {
        TTSServiceManager.pause(app)
        assertEquals(Service.START_STICKY, deliver(TTSRemoteService::class.java))
        assertFalse(AMapNaviManager.valid)
        val binder = Robolectric.buildService(TTSRemoteService::class.java).create().get().onBind(Intent())
        assertNotNull(binder)
        assertTrue(binder.isBinderAlive)
    }
}
