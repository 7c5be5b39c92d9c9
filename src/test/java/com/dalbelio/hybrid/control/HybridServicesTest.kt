package com.dalbelio.hybrid.control

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.ui.model.entity.ShareType
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** An H5 page calls the hybrid services of the ServiceLoader list by name, through the page's AppFunctions. */
@RunWith(RobolectricTestRunner::class)
class HybridServicesTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val page = FrameLayout(activity).also { activity.setContentView(it) }
    private val webView = WebView(activity).also { page.addView(it) }
    private val control: HybridControl by lazy {
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
    }

    /** The script the page is answered with. */
    private fun call(service: String, method: String, params: String = "{}"): String {
        control.callNative("""{"service":"$service","method":"$method","callbackId":"c1","params":$params}""")
        ShadowLooper.idleMainLooper()
        return shadowOf(webView).lastLoadedUrl.orEmpty()
    }

    @Test
    fun contextKeepsThePagesDataTillItIsRemoved() {
        call("context", "setData", """{"key":"k","value":"kept-1"}""")
        assertTrue(call("context", "getData", """{"key":"k"}""").contains("kept-1"))
        call("context", "removeData", """{"key":"k"}""")
        assertTrue(!call("context", "getData", """{"key":"k"}""").contains("kept-1"))
    }

    @Test
    fun shareOffersTheTargetsThePageAsksFor() {
        call("share", "share", """{"title":"t","shareUrl":"https://example.org/a","shareType":[2]}""")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val row = (dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(listOf(ShareType.WECHAT_MOMENT), (0 until row.childCount).map { row.getChildAt(it).tag })
    }

    @Test
    fun calendarPermissionAnswersWhetherItIsGranted() {
        assertTrue(call("message/subscribe", "msg_hasCalendarPermission").contains("\"hasPermission\":false"))
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CALENDAR)
        assertTrue(call("message/subscribe", "msg_hasCalendarPermission").contains("\"hasPermission\":true"))
    }
}
