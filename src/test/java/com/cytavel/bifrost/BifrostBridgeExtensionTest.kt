package com.cytavel.bifrost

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
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.engine.MRRender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper

/** Tiny-app JS-API calls reach their plugins through the bridge extension the container registers. */
@RunWith(RobolectricTestRunner::class)
class BifrostBridgeExtensionTest {
    private lateinit var activity: Activity
    private lateinit var app: App
    private lateinit var page: Page
    private lateinit var titleContent: View

    @Before
    fun setUp() {
        BifrostBridgeExtension.registerBridge()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        app = App("2021000000000001")
        titleContent = View(activity)
        page = Page(app, MRRender(activity, WebView(activity)), PageContext(TitleBar(titleContent)))
    }

    private fun call(params: JSONObject, appId: String? = app.appId): JSONObject? {
        var response: JSONObject? = null
        val handled = MriverEngine.dispatch("bifrost", ApiContext(activity, appId), params,
            BridgeCallback { response = it }, app, page)
        assertTrue(handled)
        return response
    }

    @Test
    fun platformExitsTheTinyApp() {
        val response = call(JSONObject().fluentPut("module", "mpaas_platform").fluentPut("method", "exitTinyApp"))
        assertEquals(true, response!!["success"])
        assertTrue(app.isExited)
    }

    @Test
    fun platformRefusesACallWithoutAppId() {
        val response = call(JSONObject().fluentPut("module", "mpaas_platform").fluentPut("method", "exitTinyApp"), null)
        assertEquals(false, response!!["success"])
        assertFalse(app.isExited)
    }

    @Test
    fun livePlayerGoesFullScreen() {
        val response = call(JSONObject().fluentPut("module", "live-player").fluentPut("videoId", "live1")
            .fluentPut("fullscreen", true))
        assertEquals(true, response!!["success"])
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, titleContent.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun liveCaptureReportsFailureWithoutAPlayer() {
        val response = call(JSONObject().fluentPut("module", "Hippo").fluentPut("playId", "live1"))
        assertEquals(false, response!!["success"])
    }

    @Test
    fun permissionBridgeChecksTheScopesSystemPermissions() {
        val check = JSONObject().fluentPut("module", "bifrostPermission").fluentPut("method", "checkPermission")
        assertEquals(false, call(check.fluentPut("scope", "camera"))!!["cameraAuthorized"])
        Shadows.shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(true, call(check)!!["cameraAuthorized"])
        assertEquals(false, call(check.fluentPut("scope", "contacts"))!!["success"])
    }

    @Test
    fun unknownModuleIsNotAnswered() {
        assertNull(call(JSONObject().fluentPut("module", "nothing")))
    }
}
