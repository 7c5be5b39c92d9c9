package com.cytavel.hiubt

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.impl.UBTIDManager
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HiUBTTest {

    private val bodies = LinkedBlockingQueue<String>()
    @Volatile
    private var status = 200
    @Volatile
    private var hold: CountDownLatch? = null
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/log") { exchange ->
            val code = status
            bodies.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            hold?.await(10, TimeUnit.SECONDS)
            exchange.sendResponseHeaders(code, -1)
            exchange.close()
        }
        server.start()
        val context = RuntimeEnvironment.getApplication() as Context
        val url = "http://127.0.0.1:${server.address.port}/log"
        HiUBT.init(object : IHiUBTConfiguration() {
            override fun getBasicInfoProvider(): BasicInfoProvider {
                if (basicInfoProvider == null) {
                    basicInfoProvider = object : BaseBasicInfoProvider(context) {
                        override fun getChannelId() = "test-channel"
                        override fun getSsid() = "ssid"
                        override fun getUserNewId() = "user-1"
                        override fun getUserGuid() = "guid-1"
                        override fun getClientId() = "client-1"
                        override fun getFingerprint() = "fp"
                        override fun getCityCode() = "021"
                        override fun getCityName() = "city"
                        override fun getAdCode() = "310000"
                        override fun getLatitude() = "31.2"
                        override fun getLongitude() = "121.4"
                    }
                }
                return basicInfoProvider
            }

            override fun getServerUrl() = url
            override fun isDebug() = false
            override fun getContext() = context
        })
    }

    @After
    fun tearDown() {
        HiUBT.getInstance().setEnabled(false)
        server.stop(0)
    }

    private fun trackClicks(count: Int) = repeat(count) {
        HiUBT.getInstance().track(ClickButtonEvent("platform", "home", "button_$it").putBusinessInfo("index", "$it"))
    }

    @Test
    fun fullBatchIsSentWithHeaderAndEvents() {
        HiUBT.getInstance().setEnabled(true)
        assertTrue(HiUBT.getInstance().isReady())
        assertFalse(HiUBT.getInstance().isPrivacyMode())
        trackClicks(20)

        val body = JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!)
        val header = body.getJSONObject("header")
        assertEquals(UBTIDManager.INSTANCE.sessionId, header.getString("session_id"))
        assertEquals("user-1", header.getString("user_new_id"))
        val events = body.getJSONArray("events")
        assertEquals(20, events.length())
        val first = events.getJSONObject(0)
        assertEquals("click", first.getString("event_type"))
        assertEquals("button_0", first.getJSONObject("detail").getString("button_name"))
        assertEquals("0", first.getJSONObject("business_info").getString("index"))
    }

    @Test
    fun disabledLogKeepsNothing() {
        HiUBT.getInstance().setEnabled(false)
        assertTrue(HiUBT.getInstance().isPrivacyMode())
        trackClicks(25)
        assertNull(bodies.poll(1, TimeUnit.SECONDS))
    }

    @Test
    fun failedBatchIsKeptAndSentAgainFirst() {
        HiUBT.getInstance().setEnabled(true)
        status = 500
        trackClicks(20)
        assertEquals(20, JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events").length())

        status = 200
        trackClicks(20)
        val resent = JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events")
        assertEquals("button_0", resent.getJSONObject(0).getJSONObject("detail").getString("button_name"))
        val next = JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events")
        assertEquals(20, next.length())
    }

    @Test
    fun aBatchFailingAfterTrackingIsTurnedOffIsNotSentLater() {
        HiUBT.getInstance().setEnabled(true)
        status = 500
        hold = CountDownLatch(1)
        trackClicks(20)
        assertEquals(20, JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events").length())
        HiUBT.getInstance().setEnabled(false)
        hold!!.countDown()
        // the failed upload comes back while tracking is off
        Thread.sleep(1000)

        status = 200
        HiUBT.getInstance().setEnabled(true)
        trackClicks(20)
        assertEquals(20, JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events").length())
        assertNull(bodies.poll(1, TimeUnit.SECONDS))
    }
}
