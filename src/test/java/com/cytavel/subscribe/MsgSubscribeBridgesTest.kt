package com.cytavel.subscribe

import android.Manifest
import android.app.Activity
import org.robolectric.RuntimeEnvironment
import android.os.Bundle
import android.webkit.WebView
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.PageContext
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.bifrost.BifrostBridgeExtension
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.engine.MRRender
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The calendar-reminder bridges, called from an H5 page and from a tiny app the way their hosts call them. */
@RunWith(RobolectricTestRunner::class)
class MsgSubscribeBridgesTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun h5Page(): WebView {
        val webView = WebView(activity)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        return webView
    }

    @Test
    fun h5PageAsksForCalendarPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR)
        val webView = h5Page()
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"message/subscribe","method":"msg_hasCalendarPermission","callbackId":"s1"}""")
        ShadowLooper.idleMainLooper()
        val script = shadowOf(webView).lastLoadedUrl
        assertTrue(script, script.contains("\"callbackId\":\"s1\"") && script.contains("\"hasPermission\":true") && script.contains("\"code\":0"))
    }

    /** A reminder the page sets asks for the calendar on AndPermission's page, which the manifest must declare with both permissions. */
    @Test
    fun h5PageSettingAReminderAsksOnThePermissionPage() {
        val control = shadowOf(h5Page()).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"message/subscribe","method":"msg_setCalendarSchedule","callbackId":"s2","params":{"title":"Ride","startTime":1700000000,"endTime":1700000600}}""")
        ShadowLooper.idleMainLooper()
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.yanzhenjie.permission.PermissionActivity", request.component!!.className)
        assertNotNull(activity.packageManager.resolveActivity(request, 0))
    }

    private fun tinyAppCall(params: JSONObject): JSONObject? {
        BifrostBridgeExtension.registerBridge()
        val app = App("2021000000000001")
        val page = Page(app, MRRender(activity, WebView(activity)), PageContext(TitleBar(View(activity))))
        var response: JSONObject? = null
        MriverEngine.dispatch("bifrost", ApiContext(activity, app.appId), params, BridgeCallback { response = it }, app, page)
        return response
    }

    @Test
    fun tinyAppAsksForCalendarPermission() {
        val response = tinyAppCall(JSONObject().fluentPut("module", "message/subscribe").fluentPut("method", "msg_hasCalendarPermission"))
        assertEquals(false, response!!["hasPermission"])
    }

    @Test
    fun tinyAppUnknownMethodIsRefused() {
        val response = tinyAppCall(JSONObject().fluentPut("module", "message/subscribe").fluentPut("method", "msg_other"))
        assertEquals(false, response!!["success"])
        assertEquals("暂不支持该功能", response["message"])
    }
}
