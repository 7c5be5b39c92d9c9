package com.cytavel.bifrost.jsbridge

import android.Manifest
import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebView
import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.app.api.PageContext
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.init.PayDataHolder
import com.cytavel.bifrost.BifrostBridgeExtension
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.engine.MRRender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Tiny-app calls by "module" reach the @BifrostService plugins that the ServiceLoader file names,
 * through the container's bifrost action.
 */
@RunWith(RobolectricTestRunner::class)
class BifrostModulesTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val app = App("2021000000000003")
    private val titleBar = View(activity)
    private val page = Page(app, MRRender(activity, WebView(activity)), PageContext(TitleBar(titleBar)))

    private fun call(module: String, vararg params: Pair<String, Any>): JSONObject? {
        BifrostBridgeExtension.registerBridge()
        val request = JSONObject().fluentPut("module", module)
        params.forEach { request[it.first] = it.second }
        var response: JSONObject? = null
        MriverEngine.dispatch("bifrost", ApiContext(activity, app.appId), request, BridgeCallback { response = it }, app, page)
        ShadowLooper.idleMainLooper()
        return response
    }

    @Test
    fun platformPayAnswersTheCashierVersionAndRefusesOtherMethods() {
        val info = call("platformPay", "method" to "ppay_basicInfo")!!
        assertEquals(PayDataHolder.pluginVersion, info.getJSONObject("data")["coreVersion"])
        assertEquals("暂不支持该功能", call("platformPay", "method" to "ppay_unknown")!!["message"])
    }

    @Test
    fun messageSubscribeAnswersTheCalendarPermission() {
        assertEquals(false, call("message/subscribe", "method" to "msg_hasCalendarPermission")!!["hasPermission"])
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CALENDAR)
        assertEquals(true, call("message/subscribe", "method" to "msg_hasCalendarPermission")!!["hasPermission"])
    }

    @Test
    fun liveCaptureFailsWithNoPlayerPlaying() {
        val response = call("Hippo", "playId" to "p1")!!
        assertEquals(false, response["success"])
        assertEquals("操作失败", response["message"])
    }

    @Test
    fun livePlayerFullscreenHidesTheTitleBarAndTurnsTheScreen() {
        assertEquals(true, call("live-player", "videoId" to "v1", "fullscreen" to true)!!["success"])
        assertEquals(View.GONE, titleBar.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun permissionAnswersWhetherLocationIsGranted() {
        assertEquals(false, call("bifrostPermission", "method" to "hasLocationPermission")!!["hasLocationPermission"])
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals(true, call("bifrostPermission", "method" to "hasLocationPermission")!!["hasLocationPermission"])
    }

    @Test
    fun platformExitClosesTheTinyApp() {
        assertEquals(true, call("mpaas_platform", "method" to "exitTinyApp")!!["success"])
        assertTrue(app.isExited)
    }
}
