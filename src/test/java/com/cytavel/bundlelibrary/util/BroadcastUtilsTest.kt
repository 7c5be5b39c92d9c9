package com.cytavel.bundlelibrary.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class BroadcastUtilsTest {

    @Test
    fun tcpReceiverGetsOnlyTheTcpMessages() {
        val context = RuntimeEnvironment.getApplication()
        val actions = mutableListOf<String?>()
        BroadcastUtils.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                actions.add(intent.action)
            }
        })
        context.sendBroadcast(Intent("some.other.action"))
        context.sendBroadcast(Intent(BroadcastUtils.ACTION_TCP_NOTIFY))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(BroadcastUtils.ACTION_TCP_NOTIFY), actions)
    }
}
