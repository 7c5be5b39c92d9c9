package com.cytavel.sparrow

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import backend.StandInServer
import com.cytavel.hiubt.BasicInfoProvider
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.IHiUBTConfiguration
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * The Sparrow services and invocations, found by name in the platform table as the start fills it and
 * called the way the Flutter side calls them, through FlutterMethodChannelHandler.
 */
@RunWith(RobolectricTestRunner::class)
class SparrowServicesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun fillThePlatformTableAsTheStartDoes() {
        HLPlatformServiceLoader.initialize(app)
    }

    private fun call(action: String, params: Map<String, Any?>): Any? {
        var answer: Any? = "no answer"
        FlutterMethodChannelHandler.performAction(app, null, action, params, object : SparrowMethodCallback {
            override fun notImplemented() { answer = "not implemented" }
            override fun onCallback(result: Any?) { answer = result }
            override fun onEmptyCallback() { answer = null }
        })
        return answer
    }

    @Test
    fun systemAndConfigAnswerAndAnUnknownServiceIsNotImplemented() {
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, call("action:/system/getPlatformVersion", emptyMap()))
        ConfigCenterManager.init(app)
        assertNull(call("config/valuesForKey", mapOf("moduleCode" to "flutter_pages", "key" to "absent")))
        assertEquals(emptyMap<String, String>(), call("config/allKeyValues", mapOf("moduleCode" to "flutter_pages")))
        // an A/B test the config centre doesn't know gives the page's default
        assertEquals("B", call("tangram/getABTestValue", mapOf("testName" to "flutter_home_ab", "defaultValue" to "B")))
        assertEquals(false, call("tangram/getABTestIsEnable", mapOf("testName" to "flutter_home_ab")))
        // the configuration invocation answers null when the module code is missing
        assertNull(call("config/valuesForKey", mapOf("key" to "absent")))
        val signed = call("encryption/signRequest", mapOf("data" to "{}")) as Map<*, *>
        assertEquals("true", signed["chaos"])
        assertTrue((signed["timestamp"] as String).toLong() > 0 && (signed["nonce"] as String).isNotEmpty())
        // the native key library is a stand-in holding no key: encryption answers its empty failure
        assertEquals("", call("encryption/encrypt", mapOf("data" to "{}")))
        assertEquals("not implemented", call("nativeServiceAction", mapOf("path" to "action:/nothing/here", "params" to emptyMap<String, Any>())))
    }

    @Test
    fun networkRequestsAnswerTheBodyOrTheFailure() {
        val folder = Files.createTempDirectory("sparrow-answers").toFile()
        File(folder, "flutter_prices.json").writeText("{\"price\":3}")
        val server = StandInServer.start(folder)
        try {
            assertEquals("pro", call("network/currentEnvironment", emptyMap()))
            fun request(action: String, path: String): Any? {
                var answer: Any? = "no answer"
                FlutterMethodChannelHandler.performAction(app, null, action,
                    mapOf("url" to server.url().trimEnd('/') + path, "params" to mapOf("city" to "021")), object : SparrowMethodCallback {
                        override fun notImplemented() {}
                        override fun onCallback(result: Any?) { answer = result }
                        override fun onEmptyCallback() {}
                    })
                val end = System.currentTimeMillis() + 30_000
                while (answer == "no answer" && System.currentTimeMillis() < end) Thread.sleep(20)
                return answer
            }
            assertEquals("{\"price\":3}", request("network/get", "/flutter/prices"))
            assertEquals("{\"price\":3}", request("network/post", "/flutter/prices"))
            assertEquals(404, (request("network/get", "/flutter/absent") as Map<*, *>)["code"])
        } finally {
            server.stop()
        }
    }

    @Test
    fun flutterEventsAndErrorsReachTheEventLog() {
        val server = MockWebServer()
        repeat(2) { server.enqueue(okhttp3.mockwebserver.MockResponse()) }
        server.start()
        HiUBT.init(object : IHiUBTConfiguration() {
            override fun getBasicInfoProvider(): BasicInfoProvider? = null
            override fun getServerUrl() = server.url("/log").toString()
            override fun isDebug() = false
            override fun getContext(): Context = app
        })
        HiUBT.getInstance().setEnabled(false) // drops what earlier tests left
        HiUBT.getInstance().setEnabled(true)
        try {
            call("exception/upload", mapOf("error" to "StateError", "stackTrace" to "at main.dart"))
            repeat(19) {
                call("analytics/exposeEventTrack", mapOf("exposeInfo" to mapOf("categoryId" to "c", "pageId" to "home",
                    "moduleId" to "banner", "contentId" to "ad$it"), "businessInfo" to mapOf("from" to "flutter")))
            }
            val body = server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8()
            assertTrue(body.contains("FlutterException") && body.contains("at main.dart"))
            assertTrue(body.contains("\"content_id\":\"ad18\"") && body.contains("\"exposure_times\":\"1\""))
        } finally {
            HiUBT.getInstance().setEnabled(false)
            server.shutdown()
        }
    }

    @Test
    fun eventInvokerAndChannelWrapperCarryCallsToTheDartSide() {
        val engine = FlutterEngine(app)
        val invoker = FlutterEventInvoker()
        EventChannel(engine.dartExecutor, "sparrow/event").setStreamHandler(invoker)
        invoker.invoke("dropped before anyone listens")
        val sink = mutableListOf<Any?>()
        invoker.onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) { sink.add(event) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        })
        invoker.invoke("refresh")
        assertEquals(listOf<Any?>("refresh"), sink)

        var error: String? = null
        MethodChannelWrapper(MethodChannel(engine.dartExecutor, "sparrow/method")).invokeMethod("ping", null,
            object : com.cytavel.sparrow_event.interfaces.CallbackResult {
                override fun onSuccess(data: Any?) {}
                override fun onError(code: String, message: String) { error = code }
            })
        assertEquals("405", error)
    }
}
