package com.cytavel.bifrost.jsbridge

import android.app.Activity
import android.os.Bundle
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
import com.amap.api.location.AMapLocation
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.BasicInfoProvider
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.IHiUBTConfiguration
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.ui.model.entity.ShareType
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.engine.MRRender
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject as JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Tiny-app calls by "type" reach the plugins of BiFrostPlugins through the container's bifrost
 * action and the JS-bridge service the ServiceLoader file names.
 */
@RunWith(RobolectricTestRunner::class)
class TinyAppPluginsTest {
    private lateinit var activity: Activity
    private lateinit var app: App
    private lateinit var page: Page

    @Before
    fun setUp() {
        BifrostBridgeExtension.registerBridge()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        app = App("2021000000000002")
        page = Page(app, MRRender(activity, WebView(activity)), PageContext(TitleBar(android.view.View(activity))))
    }

    private fun call(type: String, vararg params: Pair<String, Any>): JSONObject? {
        val request = JSONObject().fluentPut("type", type)
        params.forEach { request[it.first] = it.second }
        var response: JSONObject? = null
        assertTrue(MriverEngine.dispatch("bifrost", ApiContext(activity, app.appId), request,
            BridgeCallback { response = it }, app, page))
        return response
    }

    @Test
    fun storageKeepsAValueForTheTinyApp() {
        assertEquals(true, call("storage", "action" to "set", "key" to "k", "data" to "v1")!!["success"])
        assertEquals("v1", call("storage", "action" to "get", "key" to "k")!!["data"])
        assertEquals(true, call("storage", "action" to "remove", "key" to "k")!!["success"])
        assertEquals(false, call("storage", "action" to "remove", "key" to "k")!!["success"])
    }

    @Test
    fun environmentAnswersTheGatewayEnvironment() {
        val response = call("getEnvironment")!!
        assertEquals(true, response["success"])
        assertEquals(EnvironmentManger.getInstance().getEnvironment(), response["environment"])
    }

    @Test
    fun jumpToUrlOpensTheWebPage() {
        assertEquals(true, call("jumpToUrl", "url" to "https://example.org/p")!!["success"])
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", intent.component!!.className)
        assertEquals("https://example.org/p", intent.getStringExtra("url"))
    }

    @Test
    fun currentCityAnswersTheLocalCityTheUserChose() {
        val city = LocalCityInfo().apply {
            cityCode = "0571"
            cityName = "Hangzhou"
            adCode = "330106"
        }
        HelloRouter.getService(ILocalCityInfoService::class.java)!!.saveLocalCity(activity, city, Bundle())
        val response = call("getCurrentCity")!!
        assertEquals(true, response["success"])
        assertEquals("0571", response["cityCode"])
        assertEquals("Hangzhou", response["cityName"])
    }

    @Test
    fun locationAnswersTheCurrentFix() {
        LocationManager.getInstance().updateAMapLocation(AMapLocation("test").apply {
            latitude = 30.25
            longitude = 120.16
        })
        val response = call("getLocation")!!
        assertEquals(true, response["success"])
        assertEquals(30.25, response["latitude"])
        assertEquals(120.16, response["longitude"])
    }

    @Test
    fun loginAnswersTheSignedInUserWhenNoLoginIsAsked() {
        DBHelper.init(RuntimeEnvironment.getApplication())
        val user = DBAccessor.getInstance().userAccessor
        user.saveLoginInfo("""{"token":"tok-1","guid":"g-1"}""", "13800000000")
        try {
            val response = call("login")!!
            assertEquals(true, response["success"])
            assertEquals("tok-1", response["token"])
            assertEquals("g-1", response["guid"])
        } finally {
            user.clearLoginInfo()
        }
    }

    @Test
    fun shareOffersTheTargetsItAsksFor() {
        call("shareTinyAppMsg", "title" to "t", "shareUrl" to "https://example.org/a", "shareType" to listOf(1, 2))
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val sheet = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val row = sheet.getChildAt(0) as ViewGroup
        assertEquals(listOf(ShareType.WECHAT, ShareType.WECHAT_MOMENT), (0 until row.childCount).map { row.getChildAt(it).tag })
    }

    @Test
    fun requestPaymentOpensTheCashierAndAnswersItsCancel() {
        var response: JSONObject? = null
        val request = JSONObject().fluentPut("type", "requestPayment").fluentPut("businessType", "bike").fluentPut("payMoney", "2.50")
        MriverEngine.dispatch("bifrost", ApiContext(activity, app.appId), request, BridgeCallback { response = it }, app, page)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("¥2.50", dialog.findViewById<TextView>(R.id.tv_cashier_amount).text.toString())
        dialog.findViewById<android.view.View>(R.id.iv_cashier_close).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(false, response!!["success"])
    }

    @Test
    fun homePagePointLogsTheTinyAppsFirstAppearance() {
        val bodies = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/log") { exchange ->
            bodies.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            HiUBT.init(object : IHiUBTConfiguration() {
                override fun getBasicInfoProvider(): BasicInfoProvider? = null
                override fun getServerUrl() = "http://127.0.0.1:${server.address.port}/log"
                override fun isDebug() = false
                override fun getContext() = activity.application
            })
            // events an earlier user of the log left pending are dropped first
            HiUBT.getInstance().setEnabled(false)
            HiUBT.getInstance().setEnabled(true)
            // the log sends a full batch of 20 events at once
            repeat(20) { call("setHomePagePoint") }

            val event = JsonObject(bodies.poll(10, TimeUnit.SECONDS)!!).getJSONArray("events").getJSONObject(0)
            assertTrue(event.toString(), event.toString().contains("appletsTrigExpose_homePage_firstAppear"))
            assertTrue(event.toString().contains(app.appId))
        } finally {
            HiUBT.getInstance().setEnabled(false)
            server.stop(0)
        }
    }
}
