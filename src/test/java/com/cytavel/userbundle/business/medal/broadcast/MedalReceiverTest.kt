package com.cytavel.userbundle.business.medal.broadcast

import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MedalReceiverTest {

    /** Registered as the ranking screen does, fed the local broadcast the medal home screen sends. */
    @Test
    fun closeActionRunsTheCallbackOnlyWhileRegistered() {
        val app = RuntimeEnvironment.getApplication()
        var closed = 0
        val receiver = MedalReceiver { closed++ }
        receiver.registerReceiver3(app)
        val manager = LocalBroadcastManager.getInstance(app)

        manager.sendBroadcast(Intent("some.other.action"))
        manager.sendBroadcast(Intent().setAction("com.cytavel.userbundle.medal_action_close"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)

        receiver.unregisterReceiver3(app)
        manager.sendBroadcast(Intent(MedalReceiver.ACTION_MEDAL_CLOSE))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closed)
    }
}
