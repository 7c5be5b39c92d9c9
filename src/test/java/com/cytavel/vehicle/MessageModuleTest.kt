package com.cytavel.vehicle

import android.content.Intent
import android.os.Looper
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.vehicle.tcp.TcpMessageReceiver
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The message container as the app starts it (MessageModule from the router's tables, after the
 * home page loads) and as the TCP socket kit feeds it (TcpMessageReceiver, by broadcasts), against
 * a local backend.
 */
@RunWith(RobolectricTestRunner::class)
// DialogManager is a process singleton with its own executor; a sandbox of its own keeps the
// work other tests left on it out of these.
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.vehicle"])
class MessageModuleTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private val sent = CopyOnWriteArrayList<JSONObject>()

    /** What the backend answers to hitch.msg.getContainerMsg and to the feedback actions. */
    @Volatile private var containerAnswer = """{"code":0,"data":[]}"""
    @Volatile private var feedbackAnswer = """{"code":0,"data":null}"""

    private val manager get() = DialogManager.getInstance()

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                sent.add(body)
                val answer = (if (body.optString("action") == "hitch.msg.getContainerMsg") containerAnswer else feedbackAnswer).toByteArray()
                exchange.responseHeaders.set("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        System.setProperty("cytavel.backend", "http://127.0.0.1:${server.address.port}/")
        // The message actions must be logged in.
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "u-1"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "tk-1"
            }
        })
    }

    @After
    fun stop() {
        manager.tcpMessageReceiver.unregister(app)
        System.clearProperty("cytavel.backend")
        server.stop(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    private fun sentOf(action: String) = sent.filter { it.optString("action") == action }

    private fun messages(pageKey: String, vararg ids: String) =
        """{"pageKey":"$pageKey","msgList":[${ids.joinToString(",") { """{"msgId":"$it","blockStyle":1,"templateStyle":"101"}""" }}]}"""

    private fun tcp(code: Int, body: String?) {
        app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify").apply {
            putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code.toString())
            putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body)
        })
        idle()
    }

    private fun ids(map: Map<String, List<com.cytavel.vehicle.http.model.PageMessageData>>, pageKey: String) =
        map[pageKey]?.map { it.msgId }

    @Test
    fun afterTheHomePageLoadsTheModuleFetchesTheMessagesOfEachPage() {
        containerAnswer = """{"code":0,"data":[${messages("B03", "m1", "m2")},${messages("B04", "m3")}]}"""
        HelloRouter.getServices(IHomePageLoadService::class.java)
            .filterIsInstance<MessageModule>().single().afterHomePageLoad(app)

        waitFor { manager.messageHandlerMap.size == 2 }
        assertEquals(1, sentOf("hitch.msg.getContainerMsg").size)
        assertEquals(listOf("m1", "m2"), ids(manager.messageHandlerMap, "B03"))
        assertEquals(listOf("m3"), ids(manager.messageReceiveMap, "B04"))
    }

    @Test
    fun aTcpListReplacesThePushedMessagesAndACloseNoticeFetchesThemAgain() {
        manager.tcpMessageReceiver.register(app)
        tcp(TcpMessageReceiver.LIST_NOTIFY_CODE, """{"list":[${messages("B05", "t1")}]}""")
        assertEquals(listOf("t1"), ids(manager.messageReceiveMap, "B05"))

        // An empty push keeps the messages there are; a list push without a body is skipped.
        tcp(TcpMessageReceiver.LIST_NOTIFY_CODE, """{"list":[]}""")
        tcp(TcpMessageReceiver.LIST_NOTIFY_CODE, null)
        assertEquals(listOf("t1"), ids(manager.messageReceiveMap, "B05"))

        containerAnswer = """{"code":0,"data":[${messages("B06", "h1")}]}"""
        val before = sentOf("hitch.msg.getContainerMsg").size
        tcp(TcpMessageReceiver.CLOSE_NOTIFY_CODE, null)
        waitFor { manager.messageReceiveMap.containsKey("B06") }
        assertEquals(before + 1, sentOf("hitch.msg.getContainerMsg").size)
        assertNull(manager.messageReceiveMap["B05"])
        assertEquals(listOf("h1"), ids(manager.messageHandlerMap, "B06"))
    }

    @Test
    fun aFailedFetchLeavesNoMessages() {
        manager.receiveMessage(listOf(com.cytavel.vehicle.http.model.MessageData("B07", arrayListOf(com.cytavel.vehicle.http.model.PageMessageData("p1")))))
        assertEquals(listOf("p1"), ids(manager.messageReceiveMap, "B07"))
        containerAnswer = """{"code":500,"msg":"down"}"""
        manager.getMessageByHttp()
        waitFor { manager.messageReceiveMap.isEmpty() }
        assertTrue(manager.messageReceiveMap.isEmpty())
        assertTrue(manager.messageHandlerMap.isEmpty())
    }

    @Test
    fun clickFeedbackIsSentOnceOrRetriedUpToThreeTimesWhenItFails() {
        manager.clickRecord("c1", 1, "h013", 1)
        waitFor { sentOf("hitch.msg.clickRecord").isNotEmpty() }
        Thread.sleep(300)
        idle()
        val first = sentOf("hitch.msg.clickRecord").single()
        assertEquals("c1", first.getString("msgId"))
        assertEquals("h013", first.getString("msgBizCode"))
        assertEquals(1, first.getInt("status"))

        feedbackAnswer = """{"code":500,"msg":"busy"}"""
        manager.clickRecord("c2", 0, "h011")
        waitFor { sentOf("hitch.msg.clickRecord").count { it.getString("msgId") == "c2" } == 1 + CLICK_RECORD_MAX_RETRY }
        Thread.sleep(300)
        idle()
        assertEquals(1 + CLICK_RECORD_MAX_RETRY, sentOf("hitch.msg.clickRecord").count { it.getString("msgId") == "c2" })

        manager.exposureMsg("e1", 1)
        waitFor { sentOf("hitch.msg.exposureMsg").isNotEmpty() }
        assertEquals(1, sentOf("hitch.msg.exposureMsg").single().getInt("status"))
    }
}
