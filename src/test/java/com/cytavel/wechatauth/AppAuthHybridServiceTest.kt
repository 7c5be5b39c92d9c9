package com.cytavel.wechatauth

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Bundle
import android.webkit.WebView
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** An H5 page asks for a WeChat auth code through the authService/tripartite hybrid service. */
@RunWith(RobolectricTestRunner::class)
class AppAuthHybridServiceTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun callNative(params: String): String {
        val webView = WebView(activity)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"authService/tripartite","method":"auth_getWechatAuthCode","callbackId":"w1","params":$params}""")
        ShadowLooper.idleMainLooper()
        return shadowOf(webView).lastLoadedUrl
    }

    @Test
    fun withoutWeChatInstalledThePageHearsNotInstalled() {
        val script = callNative("""{"scope":"snsapi_userinfo"}""")
        assertTrue(script, script.contains("\"callbackId\":\"w1\"") && script.contains("notInstalled"))
    }

    @Test
    fun aRequestWithoutScopeFails() {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val script = callNative("{}")
        assertTrue(script, script.contains("\"callbackId\":\"w1\"") && script.contains("\"result\":\"fail\""))
    }
}
