package com.cytavel.imcallbundle.headset

import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The call screens register HeadsetPlugReceiver for the system's headset-plug broadcast and learn
 * of a wired headset going in or out; a broadcast without a state tells them nothing.
 */
@RunWith(RobolectricTestRunner::class)
class HeadsetPlugReceiverTest {

    @Test
    fun headsetPlugBroadcastReachesTheScreenListener() {
        val app = RuntimeEnvironment.getApplication()
        val events = ArrayList<Pair<Boolean, Int>>()
        val receiver = HeadsetPlugReceiver().apply {
            setPlugListener(object : HeadsetPlugReceiver.OnHeadsetPlugListener {
                override fun onPlugStateChanged(pluggedIn: Boolean, type: Int) {
                    events.add(pluggedIn to type)
                }
            })
        }
        app.registerReceiver(receiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))

        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG))
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(true to 0, false to 0), events)
    }
}
