package com.cytavel.bifrost.jsbridge

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.PageContext
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.BifrostBridgeExtension
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.engine.MRRender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
}
