package com.cytavel.messagekit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.PageContext
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.messagekit.view.HLMessagePusher
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.engine.MRRender
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The message/bifrost plugin subscribes a page to pushed messages; the socket kit's notify delivers them. */
@RunWith(RobolectricTestRunner::class)
class HLMessageBiFrostServiceTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val responses = mutableListOf<JSONObject>()

    @After
    fun tearDown() {
        HLMessagePusher.getInstance().unregisterReceiver(activity)
        HLMessagePusher.getInstance().unregisterListener()
    }

    private fun call(method: String, param: JSONObject?) {
        BifrostBridgeExtension.registerBridge()
        val app = App("2021000000000001")
        val page = Page(app, MRRender(activity, WebView(activity)), PageContext(TitleBar(View(activity))))
        val params = JSONObject().fluentPut("module", "message/bifrost").fluentPut("method", method)
        param?.let { params["param"] = it }
        MriverEngine.dispatch("bifrost", ApiContext(activity, app.appId), params, BridgeCallback { responses.add(it) }, app, page)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun push(body: String) {
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(SocketChannelManager.ACTION_TCP_NOTIFY)
            .putExtra(SocketChannelManager.EXTRA_NOTIFY_CODE, "1")
            .putExtra(SocketChannelManager.EXTRA_NOTIFY_BODY, body))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun banner(): TextView? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<TextView>().lastOrNull()
    }

    @Test
    fun aTcpSubscribedPageShowsItsMessageAndTellsThePage() {
        HLMessagePusher.getInstance().setupGlobalTCPMessageReceiver(activity)
        call("msg_receiveMessage", JSONObject().fluentPut("pageUrl", "app://page/a").fluentPut("url", "https://h5/a").fluentPut("channel", "0"))
        assertTrue(responses.isEmpty())

        push("""{"msgId":"m1","title":"Ride","content":"Your car is here","pages":["app://other"]}""")
        assertTrue(responses.isEmpty())
        assertNull(banner())

        push("""{"msgId":"m2","title":"Ride","content":"Your car is here","pages":["app://page/a"]}""")
        assertEquals("Ride\nYour car is here", banner()!!.text.toString())
        assertEquals(1, responses.size)
        assertEquals("m2", responses[0]["msgId"])
        assertEquals("0", responses[0]["channel"])
        assertEquals("https://h5/a", responses[0]["url"])
    }

    @Test
    fun unregisteringAPageStopsItsMessages() {
        HLMessagePusher.getInstance().setupGlobalTCPMessageReceiver(activity)
        call("msg_receiveMessage", JSONObject().fluentPut("pageUrl", "app://page/b").fluentPut("url", "https://h5/b").fluentPut("channel", "2"))
        call("msg_unregisterReceiver", JSONObject().fluentPut("pageUrl", "app://page/b"))
        push("""{"msgId":"m3","title":"Late","pages":["app://page/b"]}""")
        assertNull(banner())
        assertTrue(responses.isEmpty())
    }

    @Test
    fun badRequestsAreRefused() {
        call("msg_receiveMessage", JSONObject().fluentPut("pageUrl", "app://page/c").fluentPut("channel", "0"))
        call("msg_receiveMessage", JSONObject().fluentPut("pageUrl", "app://page/c").fluentPut("url", "u").fluentPut("channel", "9"))
        call("msg_other", JSONObject().fluentPut("pageUrl", "p"))
        assertEquals(listOf("pageUrl or url is empty!", "暂不支持该功能", "暂不支持该功能"), responses.map { it["message"] })
    }
}
