package com.cytavel.rewardad

import android.app.Activity
import android.os.Looper
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity
import com.cytavel.rewardad.ext.Setting
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.control.HybridControl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The reward-video page runs a reward task: an order from the marketing service, then the order's
 * video from the CSJ ad SDK (a stand-in that has no ad to fill). The bridges that start it are found
 * by name the way the hybrid and Sparrow tables register them.
 */
@RunWith(RobolectricTestRunner::class)
class RewardAdTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("cytavel.backend", server.url("/").toString())
        // the start's NetTask sets up the HTTP core
        Fetch.init(app, Config())
    }

    @After
    fun tearDown() {
        System.clearProperty("cytavel.backend")
        server.shutdown()
    }

    private fun order(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    /** Answers the task orders with [body]; other calls the app makes meanwhile (A/B, config) get an empty success. */
    private val orders = AtomicInteger()

    private fun answerOrders(body: String) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val isOrder = request.body.clone().readUtf8().contains("mars.task.createOrder")
                if (isOrder) orders.incrementAndGet()
                return order(if (isOrder) body else """{"code":0}""")
            }
        }
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun openPage(): Activity = Robolectric.buildActivity(RewardAdLoaderActivity::class.java,
        RewardAdLoaderActivity.createIntent(app, "ride_end", "coupon", "task-7", "1")).setup().get()

    @Test
    fun pageOrdersTheVideoAndClosesWhenTheNetworkHasNoAd() {
        answerOrders("""{"code":0,"data":{"orderNo":"o-1","advertType":1,"advertCode":"945001"}}""")
        val page = openPage()
        runUntil { page.isFinishing }

        val request = (1..server.requestCount).mapNotNull { server.takeRequest(1, TimeUnit.SECONDS)?.body?.readUtf8() }
            .first { it.contains("mars.task.createOrder") }
        assertTrue(request, request.contains("task-7") && request.contains("ride_end"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun anInvalidOrderIsRetriedAndTheFailureIsNotShown() {
        answerOrders("""{"code":0,"data":{"orderNo":"o-2","advertType":9}}""")
        val page = openPage()
        runUntil { orders.get() > Setting.retryCount }
        repeat(20) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }

        // one order and retryCount retries; the retryable failure keeps the page waiting
        assertEquals(Setting.retryCount + 1, orders.get())
        assertFalse(page.isFinishing)
    }

    @Test
    fun bridgesAreFoundByTheirRegisteredNames() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val control = HybridControl(activity, null, null, null)
        assertTrue(control.dispatch(JsCallProto("rewardAd", "loadRewardTaskAd", "{}", "r1")))

        // the platform table, as the start fills it
        HLPlatformServiceLoader.initialize(app)
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(app, null, "rewardAd/loadRewardTaskAd", emptyMap<String, Any>(),
            object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() { answer = null }
            })
        assertNotEquals("not implemented", answer)
    }
}
