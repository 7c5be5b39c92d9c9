package com.cytavel.vehicle

import android.net.Uri
import android.os.Looper
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.VehicleTTSPlayManger
import com.cytavel.vehicle.tts.VehicleTTSContentProvider
import com.cytavel.publicbundle.sp.SPHandle
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The vehicle's content providers as the app reaches them: through a ContentResolver on the
 * authorities the manifest gives them.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleProvidersTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private var server: HttpServer? = null

    /**
     * Android makes an app's providers on the main thread as the app starts; Robolectric makes one
     * on its first use, on the asking thread, which for the TTS reports is a worker.
     */
    @Before
    fun createTheTtsProviderAsTheAppStarts() {
        Robolectric.setupContentProvider(VehicleTTSContentProvider::class.java, "${app.packageName}.tts.provider")
    }

    @After
    fun stop() {
        System.clearProperty("cytavel.backend")
        server?.stop(0)
    }

    @Test
    fun contextProviderKeepsTheAppContextFromTheStart() {
        val uri = Uri.parse("content://${app.packageName}.vehicle.context/any")
        assertNull(app.contentResolver.query(uri, null, null, null, null))
        assertSame(app, ContextProvider.getNonNullContext().applicationContext)
    }

    @Test
    fun ackInsertReportsTheMessageAckToTheBackend() {
        val bodies = LinkedBlockingQueue<String>()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                bodies.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val answer = """{"code":0,"data":true}""".toByteArray()
                exchange.responseHeaders.set("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        System.setProperty("cytavel.backend", "http://127.0.0.1:${server!!.address.port}/")
        Fetch.init(app, Config())

        // a finished broadcast acks its message through the provider, as the TTS playback reports it
        VehicleTTSPlayManger.begin(TtsMsg("Your driver is here", hashMapOf("msgId" to "push-42")))
        VehicleTTSPlayManger.end("Your driver is here")

        var body: String? = null
        val end = System.currentTimeMillis() + 30_000
        while (body == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            body = bodies.poll(50, TimeUnit.MILLISECONDS)
        }
        val json = JSONObject(body!!)
        assertEquals("push.message.ack", json.getString("action"))
        assertEquals("push-42", json.getString("pushMsgId"))
        assertEquals(5, json.getInt("pushMsgStatus"))
    }

    @Test
    fun ttsProviderFetchesTheBaiduTokenFromTheBackendAndKeepsIt() {
        var calls = 0
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                calls++
                val answer = """{"code":0,"data":{"access_token":"baidu-9","expires_in":2592000}}""".toByteArray()
                exchange.responseHeaders.set("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        System.setProperty("cytavel.backend", "http://127.0.0.1:${server!!.address.port}/")
        Fetch.init(app, Config())

        // the TTS processes ask on a worker thread; the refresh runs its call on the main looper
        fun askForToken(): Any? {
            var token: Any? = null
            val asking = thread {
                token = runCatching {
                    app.contentResolver.query(Uri.parse("content://${app.packageName}.tts.provider/baidu/tts/access_token"),
                        null, null, null, null)?.use { it.moveToNext(); it.getString(0) }
                }.getOrElse { it }
            }
            while (asking.isAlive) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            return token
        }
        assertEquals("baidu-9", askForToken())
        assertEquals("baidu-9", SPHandle.getInstance(app).getString("baidu_access_token", ""))

        // valid for 30 days, more than the 3 days it must have left: the kept token is answered
        assertEquals("baidu-9", askForToken())
        assertEquals(1, calls)
    }
}
