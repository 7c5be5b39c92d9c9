package com.cytavel.vehicle

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.vehicle.dialog.BlockStyleNotDialogOne
import com.cytavel.vehicle.fragment.BlockStyleFragment
import com.cytavel.vehicle.fragment.BlockStyleFragmentTwo
import com.cytavel.vehicle.http.model.PageMessageData
import com.cytavel.vehicle.ubt.UBTParam
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A page that registers for its messages (DialogManager.registerPage) and the TaskManagerFragment
 * that consumes them in list order on the manager's executor.
 */
@RunWith(RobolectricTestRunner::class)
// DialogManager is a process singleton with its own executor; a sandbox of its own keeps the
// work other tests left on it out of these.
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.vehicle"])
class TaskManagerFragmentTest {

    private lateinit var server: HttpServer

    @Before
    fun start() {
        val answer = """{"code":0,"data":[{"pageKey":"B08","msgList":[
            {"msgId":"odd","blockStyle":2},
            {"msgId":"full","blockStyle":0,"templateStyle":"002","contentData":{"mainTitle":"t"}},
            {"msgId":"later","blockStyle":1,"templateStyle":"101"}]}]}""".toByteArray()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                exchange.requestBody.readBytes()
                exchange.responseHeaders.set("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        System.setProperty("cytavel.backend", "http://127.0.0.1:${server.address.port}/")
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "u-1"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "tk-1"
            }
        })
    }

    @After
    fun stop() {
        System.clearProperty("cytavel.backend")
        server.stop(0)
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theFirstBlockingMessageBecomesThePagesContainerAndStopsTheQueueBehindIt() {
        val manager = DialogManager.getInstance()
        manager.getMessageByHttp()
        waitFor { manager.messageHandlerMap["B08"]?.size == 3 }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val shown = CopyOnWriteArrayList<BlockStyleFragment?>()
        val top = manager.registerPage(activity, "B08", UBTParam("hitch", "driv_homepage"), { shown.add(it) })
        // Template "002" is style two; the host gets it at once.
        assertTrue(top is BlockStyleFragmentTwo)

        // The queue drops the message of an unknown style at its head, hands the blocking one to
        // the host and stops there, so the message behind it stays.
        waitFor { shown.size == 2 }
        assertEquals(2, shown.size)
        assertTrue(shown[1] is BlockStyleFragmentTwo)
        assertEquals(listOf("full", "later"), manager.messageHandlerMap["B08"]!!.map { it.msgId })
    }

    @Test
    fun aDialogStillWaitingForItsAnswerIsNotShownAgainWhenThePageComesBack() {
        val manager = DialogManager.getInstance()
        manager.messageHandlerMap["B09"] = arrayListOf(PageMessageData(msgId = "tip", blockStyle = 1, templateStyle = "101"))
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        manager.registerPage(page.get(), "B09", UBTParam("hitch", "driv_homepage"))
        val dialogs = { page.get().supportFragmentManager.fragments.count { it is BlockStyleNotDialogOne } }
        waitFor { dialogs() == 1 }

        page.pause().resume()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        val shownAfterReturn = dialogs()
        // Closing the dialog ends the queue and frees the manager's one worker for the other tests.
        page.get().supportFragmentManager.fragments.filterIsInstance<BlockStyleNotDialogOne>().forEach { it.closeCallBack!!("tip", "") }
        waitFor { manager.executor.activeCount == 0 }
        assertEquals(1, shownAfterReturn)
    }

    @Test
    fun aPausedTaskRunsOnAfterRestart() {
        val runs = AtomicInteger()
        // The first pass pauses the loop; the pass after restart ends it.
        val task = object : MessageTask() {
            override fun handleMessage() {
                if (runs.incrementAndGet() == 1) pause() else cancel()
            }
        }
        val worker = Thread(task).apply { isDaemon = true; start() }
        val end = System.currentTimeMillis() + 5_000
        while (worker.state != Thread.State.WAITING && System.currentTimeMillis() < end) Thread.sleep(10)

        task.restart()
        worker.join(5_000)
        assertEquals(2, runs.get())
    }

    @Test
    fun aPausedTaskThatIsCancelledFreesItsThread() {
        val task = object : MessageTask() {
            override fun handleMessage() = pause()
        }
        val worker = Thread(task).apply { isDaemon = true; start() }
        val end = System.currentTimeMillis() + 5_000
        while (worker.state != Thread.State.WAITING && System.currentTimeMillis() < end) Thread.sleep(10)

        task.cancel()
        worker.join(5_000)
        assertFalse(worker.isAlive)
    }
}
