package com.cytavel.vehicle

import android.content.Intent
import android.os.Looper
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.hitch.business.main.driver.auth.vm.syncFlowProvider
import com.cytavel.hitch.business.main.passenger.CancelDiscussSyncFlow
import com.cytavel.hitch.business.main.passenger.InvalidDiscussSyncFlow
import com.cytavel.hitch.business.main.passenger.modifyDiscussSyncFlowProvider
import com.cytavel.hitch.business.main.passenger.preDiscussSyncFlowProvider
import com.cytavel.hitch.business.order.details.newdriver.vm.missCallSyncFlow as mapDetailMissCallSyncFlow
import com.cytavel.hitch.business.order.details.pool.vm.missCallSyncFlow
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.push.dispatcher.PushDispatcher
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The sync-command module as the app starts it (the router's IModule / IHomePageLoadService
 * tables), then fed as the TCP socket kit and the push SDK feed it: by broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
class SyncChannelCmdModuleTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private val bodies = LinkedBlockingQueue<JSONObject>()
    private val received = CopyOnWriteArrayList<SyncInboxDTO>()

    private val receiver = object : CmdReceiver {
        override val cmdReceiverId = "test-receiver"
        override fun receive(data: SyncInboxDTO) {
            received.add(data)
        }
        override fun finishReceive() {}
    }

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                bodies.add(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
                val answer = """{"code":0,"data":null}""".toByteArray()
                exchange.responseHeaders.set("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        System.setProperty("cytavel.backend", "http://127.0.0.1:${server.address.port}/")
        Fetch.init(app, Config())
        ConfigCenterManager.init(app)
        // The sync manager reads the config centre when first touched: it is set up first, as the start does.
        // The sync manager also reads the database when first touched.
        DBHelper.init(app)
        releaseSyncLockLeftByAnEarlierTest()
        val module = HelloRouter.getServices(IModule::class.java).filterIsInstance<SyncChannelCmdModule>().single()
        module.initialize(app, null)
        HelloRouter.getServices(IHomePageLoadService::class.java)
            .filterIsInstance<SyncChannelCmdModule>().single().afterHomePageLoad(app)
        SyncChannelCmdManager.subscribe("biz", "cmd", receiver)
        idle()
    }

    @After
    fun stop() {
        // The dispatch holds its lock until it resumes on the main looper, which each test resets.
        Thread.sleep(300)
        waitFor { !SyncChannelCmdManager.mutex.isLocked }
        SyncChannelCmdManager.unSubscribe("biz", "cmd", receiver)
        System.clearProperty("cytavel.backend")
        server.stop(0)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tcp(code: Int, body: String) {
        app.sendBroadcast(Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify").apply {
            putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code.toString())
            putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body)
        })
        idle()
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }

    private fun bodyWith(key: String): JSONObject? {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            idle()
            val body = bodies.poll(50, TimeUnit.MILLISECONDS) ?: continue
            if (body.has(key)) return body
        }
        return null
    }

    @Test
    fun aPushedTcpCommandReachesItsSubscriberOnceAndIsAcked() {
        val command = """{"syncType":1,"syncId":7001,"bizCode":"biz","cmdName":"cmd","sendTime":0,"pushMsgId":"tcp-7001"}"""
        tcp(4697, command)
        waitFor { received.isNotEmpty() }
        assertEquals(listOf(7001L), received.map { it.syncId })
        assertEquals("tcp-7001", bodyWith("pushMsgId")!!.getString("pushMsgId"))

        // The same syncId again is a repeat and is not dispatched a second time.
        tcp(4697, command)
        Thread.sleep(300)
        idle()
        assertEquals(1, received.size)
    }

    @Test
    fun aCommandForAnotherKeyStaysBufferedUntilItsSubscriberComes() {
        tcp(4697, """{"syncType":1,"syncId":7002,"bizCode":"biz","cmdName":"other","sendTime":0}""")
        Thread.sleep(300)
        idle()
        assertTrue(received.isEmpty())
        val late = CopyOnWriteArrayList<Long>()
        SyncChannelCmdManager.subscribe("biz", "other", object : CmdReceiver {
            override val cmdReceiverId = "late"
            override fun receive(data: SyncInboxDTO) { late.add(data.syncId) }
            override fun finishReceive() {}
        })
        waitFor { late.isNotEmpty() }
        assertEquals(listOf(7002L), late)
    }

    @Test
    fun anOpenedNotificationReportsItsPushMessageIdWithStatus4() {
        // As the push SDK's open screen hands it on (only to receivers of this app's permission).
        PushDispatcher.dispatchNotificationOpened(app, """{"pushMsgId":"push-9"}""", "JPUSH")
        val body = bodyWith("pushMsgId")!!
        assertEquals("push-9", body.getString("pushMsgId"))
        assertEquals(4, body.getInt("pushMsgStatus"))
    }

    @Test
    fun thePassengersBargainFlowsReceiveTheDriversStartModifyCancelAndDeleteCommands() {
        val got = CopyOnWriteArrayList<Long>()
        waitFor { !SyncChannelCmdManager.mutex.isLocked }
        val flows = listOf(InvalidDiscussSyncFlow(), CancelDiscussSyncFlow(), preDiscussSyncFlowProvider(), modifyDiscussSyncFlowProvider())
        val jobs = flows.map { flow ->
            GlobalScope.launch(Dispatchers.Unconfined) { flow.collect { got.add(it.syncId) } }
        }
        tcp(4697, """{"syncType":1,"syncId":7101,"bizCode":"hello.hitch.passenger.bargain","cmdName":"cancel.bargain","sendTime":0}""")
        tcp(4697, """{"syncType":1,"syncId":7102,"bizCode":"hello.hitch.passenger.bargain","cmdName":"driver.delete.bargain","sendTime":0}""")
        tcp(4697, """{"syncType":1,"syncId":7103,"bizCode":"hello.hitch.passenger.bargain","cmdName":"driver.start.bargain","sendTime":0}""")
        tcp(4697, """{"syncType":1,"syncId":7104,"bizCode":"hello.hitch.passenger.bargain","cmdName":"driver.modify.bargain","sendTime":0}""")
        waitFor { got.size == 4 }
        // Unsubscribed only once the dispatch that delivered them has let the command lock go.
        waitFor { !SyncChannelCmdManager.mutex.isLocked }
        jobs.forEach { it.cancel() }
        assertEquals(setOf(7101L, 7102L, 7103L, 7104L), got.toSet())
    }

    @Test
    fun theDriversMissedCallAndHomePageFlowsReceiveTheirCommands() {
        val got = CopyOnWriteArrayList<Long>()
        waitFor { !SyncChannelCmdManager.mutex.isLocked }
        // the pool and map order details' missed-call flows, and the authorised driver home's flow
        val flows = listOf(missCallSyncFlow(), callbackFlow<SyncInboxDTO> { mapDetailMissCallSyncFlow() }, syncFlowProvider())
        val jobs = flows.map { flow ->
            GlobalScope.launch(Dispatchers.Unconfined) { flow.collect { got.add(it.syncId) } }
        }
        tcp(4697, """{"syncType":1,"syncId":7201,"bizCode":"hitch.vm","cmdName":"hitch.driver.vm.missed.call.cmd","sendTime":0}""")
        tcp(4697, """{"syncType":1,"syncId":7202,"bizCode":"hello.hitch.passenger","cmdName":"hitch.driver.home.page","sendTime":0}""")
        waitFor { got.size == 3 }
        waitFor { !SyncChannelCmdManager.mutex.isLocked }
        jobs.forEach { it.cancel() }
        assertEquals(listOf(7201L, 7201L, 7202L), got.sorted())
    }
}
