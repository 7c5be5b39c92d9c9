package com.cytavel.hitch.receiver

import android.content.Intent
import android.os.Looper
import com.cytavel.bundlelibrary.util.BroadcastUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The hitch TCP order receiver: a socket notify broadcast for a code with a listener reaches that
 * listener with its body; a code that nobody listens for and that is not an order code is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class HitchOrderReceiverTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun sendTcp(code: String, body: String) {
        // as the socket kit's SocketChannelManager.notifyApp sends it
        val intent = Intent(BroadcastUtils.ACTION_TCP_NOTIFY)
        intent.setPackage(app.packageName)
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code)
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body)
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun orderPushReachesTheListenerForItsCode() {
        HitchOrderReceiver.register(app)
        val received = ArrayList<Pair<Int, String?>>()
        HitchOrderReceiver.addTcpListener(setOf(4111)) { code, body -> received.add(code to body) }

        sendTcp("4111", "{\"pushMsgId\":\"m1\"}")
        sendTcp("9999", "{}")

        assertEquals(listOf(4111 to "{\"pushMsgId\":\"m1\"}"), received)
    }

    @Test
    fun aListenerThatRemovesItselfWhenCalledLeavesTheNextOneCalled() {
        HitchOrderReceiver.register(app)
        val received = ArrayList<Int>()
        lateinit var once: (Int, String?) -> Unit
        once = { _, _ -> HitchOrderReceiver.removeTcpListener(setOf(9901), once) }
        HitchOrderReceiver.addTcpListener(setOf(9901), once)
        HitchOrderReceiver.addTcpListener(setOf(9901)) { code, _ -> received.add(code) }

        sendTcp("9901", "{}")

        assertEquals(listOf(9901), received)
    }
}
