package com.cytavel.hlphrn.bridge.tcp

import android.content.Intent
import android.os.Looper
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.facebook.react.bridge.ReactApplicationContext
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The shared TCP receiver that the RN notification module registers: pushes reach its listeners, retries don't. */
@RunWith(RobolectricTestRunner::class)
class CommonTCPReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()
    private val listener: (Int, String) -> Unit = { code, body -> heard.add("$code $body") }

    @Before
    fun forgetTheLastApp() {
        CommonTCPReceiver.isRegistered = false
    }

    @After
    fun stop() {
        CommonTCPReceiver.removeListener(listener)
        CommonTCPReceiver.isRegistered = false
    }

    private fun notify(code: String, body: String) {
        app.sendBroadcast(Intent(SocketChannelManager.ACTION_TCP_NOTIFY)
            .putExtra(SocketChannelManager.EXTRA_NOTIFY_CODE, code)
            .putExtra(SocketChannelManager.EXTRA_NOTIFY_BODY, body))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theModulesReceiverHandsOnPushesButNotRetriesOrBadCodes() {
        GeneralTCPModule(ReactApplicationContext(app))
        shadowOf(Looper.getMainLooper()).idle()
        CommonTCPReceiver.addListener(listener)

        notify("4001", "{\"orderId\":\"o1\"}")
        notify("4001", "{\"orderId\":\"o1\",\"pushRetry\":true}")
        notify("x", "{}")

        assertEquals(listOf("4001 {\"orderId\":\"o1\"}"), heard)
    }

    /** A JS reload destroys the old module: pushes reach the new context only, not the dead one. */
    @Test
    @Config(shadows = [ShadowArguments::class, ShadowReactBridge::class])
    fun aModuleOfAReloadedContextNoLongerForwardsPushes() {
        val old = RNHost()
        GeneralTCPModule(old.context).apply { registerTcpCode("4002") }.invalidate()
        val now = RNHost()
        GeneralTCPModule(now.context).registerTcpCode("4002")
        shadowOf(Looper.getMainLooper()).idle()

        notify("4002", "{\"orderId\":\"o2\"}")

        assertTrue(old.jsCalls.isEmpty())
        assertEquals("TcpEventReceive4002", now.jsCalls.single()[1])
    }
}
