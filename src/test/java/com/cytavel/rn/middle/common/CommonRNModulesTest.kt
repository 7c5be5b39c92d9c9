package com.cytavel.rn.middle.common

import com.amap.api.location.AMapLocation
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.BasicInfoProvider
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.IHiUBTConfiguration
import com.cytavel.mapbundle.LocationManager
import com.cytavel.rn.middle.common.cache.DeviceCacheModule
import com.cytavel.rn.middle.common.env.Environment
import com.cytavel.rn.middle.common.location.RNBridgeLocationManager
import com.cytavel.rn.middle.common.network.NetworkModule
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Config as FetchConfig
import com.cytavel.networking.http.core.Fetch
import backend.StandInServer
import java.nio.file.Files
import com.cytavel.rn.middle.common.nps.NPSDialogModule
import com.cytavel.rn.middle.common.paymentdialog.PayDialogModule
import com.cytavel.rn.middle.common.tangram.RNBridgeTangram
import com.cytavel.rn.middle.common.track.TrackModule
import com.cytavel.rn.middle.common.tts.PHTTSModule
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.rn.middle.common.userbundle.UserInfoAccessorModule
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Modules of CommonRNBridgePackage, made by its createNativeModules as the HRN host makes them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class])
class CommonRNModulesTest {
    private val host = RNHost()
    private lateinit var modules: Map<String, Any>

    @Before
    fun setUp() {
        modules = CommonRNBridgePackage().createNativeModules(host.context).associateBy { it.name }
    }

    private fun read(module: DeviceCacheModule, file: String, key: String): Any? {
        var value: Any? = "unanswered"
        module.readItem(file, key, PromiseImpl(Callback { value = it[0] }, Callback { value = it }))
        return value
    }

    @Test
    fun deviceCacheKeepsAndRemovesAnItem() {
        val cache = modules["DeviceCacheModule"] as DeviceCacheModule
        cache.cacheItem("rn_cache", "k", "v1")
        assertEquals("v1", read(cache, "rn_cache", "k"))
        cache.removeItem("rn_cache", "k")
        assertNull(read(cache, "rn_cache", "k"))
    }

    @Test
    fun debugEnvironmentAnswersTheGatewayEnvTag() {
        val environment = modules["DebugEnvironment"] as Environment
        EnvironmentManger.getInstance().setEnv("uat")
        try {
            assertEquals("uat", environment.envTag())
        } finally {
            EnvironmentManger.getInstance().setEnv("pro")
        }
    }

    @Test
    fun npsDialogTellsJsItCannotShow() {
        (modules["NPSDialogModule"] as NPSDialogModule).showNpsDialog("page-1", "dialog-7", null)
        val (method, event, payload) = host.jsCalls.single()
        assertEquals("emit", method)
        assertEquals(NPSDialogModule.SHOW_FAIL, event)
        payload as ReadableMap
        assertEquals(999, payload.getInt("code"))
        assertEquals("dialog-7", payload.getString("dialogId"))
    }

    @Test
    fun ttsSpeaksTheTextWithItsCancelIdThroughTheRemoteTtsService() {
        val answer = RNHost.JsPromise()
        (modules["PHTTS"] as PHTTSModule).speak("Turn left", JavaOnlyMap.of("priority", 0, "cancelId", "c-1"), answer.promise)
        assertEquals(listOf("resolve", null), answer.settled)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(TTSServiceManager.ACTION_REMOTE_TTS, intent.action)
        val msg = intent.getSerializableExtra(TTSServiceManager.KEY_TTS) as TtsMsg
        assertEquals(listOf("Turn left", "high", "c-1"), listOf(msg.text, msg.priority, msg.extend?.get("cancelId")))
    }

    @Test
    fun payDialogRejectsACheckoutForAPageThatIsNotOpen() {
        val answer = RNHost.JsPromise()
        (modules["PayDialogModule"] as PayDialogModule).checkout(
            JavaOnlyMap.of("pageId", "closed-page", "businessParams", JavaOnlyMap.of("businessType", "bike")), answer.promise)
        val (how, code, result) = answer.settled!!
        assertEquals("reject", how)
        assertEquals("PAY_ERROR", code)
        assertEquals(1553, (result as ReadableMap).getInt("code"))
    }

    @Test
    fun locationManagerAnswersTheCurrentFix() {
        LocationManager.getInstance().updateAMapLocation(AMapLocation("test").apply {
            latitude = 30.25
            longitude = 120.16
            cityCode = "0571"
            adCode = "330106"
        })
        val location = (modules["NativeLocationManager"] as RNBridgeLocationManager).currentLocation()
        assertEquals("30.25", location.getString("lat"))
        assertEquals("120.16", location.getString("lon"))
        assertEquals("0571", location.getString("cityCode"))
    }

    @Test
    fun wisdomConfigAnswersEmptyForAKeyTheConfigCentreLacks() {
        ConfigCenterManager.init(RuntimeEnvironment.getApplication())
        val answer = RNHost.JsPromise()
        (modules["NativeWisdomConfigModule"] as RNBridgeTangram).getString("rn_absent_key", "Platform", answer.promise)
        assertEquals(listOf("resolve", ""), answer.settled)
    }

    @Test
    fun userInfoAccessorAnswersTheLoggedInUser() {
        DBHelper.init(RuntimeEnvironment.getApplication())
        val user = DBAccessor.getInstance().userAccessor
        user.saveLoginInfo("""{"token":"tok-1","guid":"g-1"}""", "13800000000")
        try {
            val answer = RNHost.JsPromise()
            (modules["UserInfoAccessor"] as UserInfoAccessorModule).getUserGuid(answer.promise)
            assertEquals(listOf("resolve", "g-1"), answer.settled)
        } finally {
            user.clearLoginInfo()
        }
    }

    @Test
    fun trackSendsThePagesClicksToTheLog() {
        val bodies = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/log") { exchange ->
            bodies.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            // The log's own server address: the system property would send every event log in the JVM (other
            // tests' sandboxes keep theirs) to this server.
            HiUBT.init(object : IHiUBTConfiguration() {
                override fun getBasicInfoProvider(): BasicInfoProvider? = null
                override fun getServerUrl() = "http://127.0.0.1:${server.address.port}/log"
                override fun isDebug() = false
                override fun getContext() = RuntimeEnvironment.getApplication()
            })
            // events an earlier user of the log left pending are dropped first
            HiUBT.getInstance().setEnabled(false)
            HiUBT.getInstance().setEnabled(true)
            val track = modules["NativeTrackModule"] as TrackModule
            // the log sends a full batch of 20 events at once
            repeat(20) { track.trackClick("rn_page", "home", "pay_button", JavaOnlyMap.of("times", it)) }

            val event = JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events").getJSONObject(0)
            assertEquals("pay_button", event.getJSONObject("detail").getString("button_name"))
            // JS numbers reach native code as doubles
            assertEquals("0.0", event.getJSONObject("business_info").getString("times"))
        } finally {
            HiUBT.getInstance().setEnabled(false)
            server.stop(0)
        }
    }

    @Test
    fun networkModulePostsTheActionAndAnswersTheBackendsReply() {
        val folder = Files.createTempDirectory("answers").toFile()
        java.io.File(folder, "rn.sample.query.json").writeText("""{"code":0,"msg":"ok","data":{"count":2}}""")
        val server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), FetchConfig())
        val bizType = BizTypeEnum.PLATFORM.bizType
        Fetch.getRetrofits().remove(bizType)
        try {
            val answer = RNHost.JsPromise()
            (modules[NetworkModule.NAME] as NetworkModule).postRequest(JavaOnlyMap.of("action", "rn.sample.query"), bizType, answer.promise)
            val end = System.currentTimeMillis() + 30000
            while (answer.settled == null && System.currentTimeMillis() < end) Thread.sleep(10)
            assertEquals("resolve", answer.settled!![0])
            val reply = answer.settled!![1] as ReadableMap
            assertEquals("0", reply.getString("code"))
            assertEquals("ok", reply.getString("msg"))
        } finally {
            Fetch.getRetrofits().remove(bizType)
            server.stop()
        }
    }
}
