package com.cytavel.puhui.flutter

import android.content.Intent
import android.os.Looper
import com.cytavel.dbbundle.DBHelper
import com.cytavel.imbundle.ImManager
import com.cytavel.sparrow_event.interfaces.EventSinker
import com.cytavel.sparrow_event.SparrowEvent
import com.cytavel.sparrow_event.impl.SparrowEventHandler
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import java.io.Serializable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The puhui Flutter side: its TCP notify receiver and its "ph_service" Sparrow service. */
@RunWith(RobolectricTestRunner::class)
class PuhuiFlutterTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() = SparrowEventHandler.setInstance(null)

    private fun notify(code: String) {
        app.sendBroadcast(Intent(SocketChannelManager.ACTION_TCP_NOTIFY)
            .putExtra(SocketChannelManager.EXTRA_NOTIFY_CODE, code)
            .putExtra(SocketChannelManager.EXTRA_NOTIFY_BODY, "{\"order\":1}"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSocketNotifyBecomesTheTcpEventAndABadCodeSendsNone() {
        val sent = mutableListOf<Map<String, Serializable>>()
        SparrowEvent.getEventSinkerHolder().registerEventSinker(object : EventSinker {
            override fun success(data: Map<String, Serializable>) { sent.add(data) }
        })
        PuhuiFlutterModule().initialize(app, null)

        notify("7")
        notify("not-a-number")

        assertEquals(1, sent.size)
        assertEquals(7, sent[0]["code"])
        assertEquals("{\"order\":1}", sent[0]["data"])
        assertEquals("ph_service/tcp_notify", sent[0][SparrowEventHandler.EVENT_NAME_KEY])
    }

    private fun call(method: String, params: Map<String, Any>): List<Any?> {
        val answers = mutableListOf<Any?>()
        FlutterMethodChannelHandler.performAction(app, null, "action:/ph_service/$method", HashMap(params),
            object : SparrowMethodCallback {
                override fun notImplemented() { answers.add("notImplemented") }
                override fun onCallback(result: Any?) { answers.add(result) }
                override fun onEmptyCallback() { answers.add("empty") }
            })
        return answers
    }

    @Test
    fun theServiceAnswersTheImUserIdAndWhetherWeChatIsThere() {
        // As HLPlatformServiceInit lists it: @SparrowService("ph_service").
        FlutterServiceManager.registerService("", PuhuiSparrowService())
        DBHelper.init(app)
        ImManager.setContext(app)
        ImManager.setCurrentUserId("im-user-3")

        assertEquals(listOf("im-user-3"), call("getUserNewId", emptyMap()))
        assertEquals(listOf(false), call("isWechatAvailable", emptyMap()))
        assertEquals(listOf(true), call("launchMiniProgram", mapOf("id" to "gh_1", "type" to 1L)))
    }
}
