package com.cytavel.bifrost.jsbridge

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.ui.model.entity.ShareType
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** An H5 page's "share" call opens the share sheet with the targets it asks for. */
@RunWith(RobolectricTestRunner::class)
class HybridShareServiceTest {

    @Test
    fun pageShareOffersItsTargetsAndCancelCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"share","method":"share","params":{"title":"t","shareUrl":"https://example.org/a","shareType":[1,2]},"callbackId":"h1"}""")
        ShadowLooper.idleMainLooper()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val sheet = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val row = sheet.getChildAt(0) as ViewGroup
        assertEquals(listOf(ShareType.WECHAT, ShareType.WECHAT_MOMENT), (0 until row.childCount).map { row.getChildAt(it).tag })
        // The served WeChat SDK's classes carry no stack map frames, so a JVM cannot run a pick; cancel closes the sheet.
        sheet.getChildAt(1).performClick()
        assertFalse(dialog.isShowing)
    }
}
