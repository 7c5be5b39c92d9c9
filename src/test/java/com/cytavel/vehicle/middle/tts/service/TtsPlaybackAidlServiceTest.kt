package com.cytavel.vehicle.middle.tts.service

import android.content.ComponentName
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A client waits, through the AIDL service the app binds by class name, for the end of one
 * message's playback; the player's side reports it with dispatchPlayFinished.
 */
@RunWith(RobolectricTestRunner::class)
class TtsPlaybackAidlServiceTest {

    @Test
    fun playbackEndReachesTheRegisteredClientOnce() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(TtsPlaybackAidlService::class.java).create().get()
        val component = ComponentName(app.packageName, TtsPlaybackAidlService::class.java.name)
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(Intent()))

        val finished = mutableListOf<Pair<String, Boolean>>()
        var registered = false
        TtsPlaybackAidlClient.register(app, "msg-7", { id, ok -> finished.add(id to ok) }) { registered = true }
        ShadowLooper.idleMainLooper()
        assertEquals(true, registered)

        TtsPlaybackAidlService.dispatchPlayFinished("other", true)
        TtsPlaybackAidlService.dispatchPlayFinished("msg-7", false)
        TtsPlaybackAidlService.dispatchPlayFinished("msg-7", true)
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("msg-7" to false), finished)
    }
}
