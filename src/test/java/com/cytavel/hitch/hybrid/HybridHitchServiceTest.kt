package com.cytavel.hitch.hybrid

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapbundle.util.UiUtils
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

/** A hitch H5 page calls the business/hitch bridge through its AppFunctions, as its JavaScript does. */
@RunWith(RobolectricTestRunner::class)
class HybridHitchServiceTest {
    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val webView = WebView(activity)
    private val control: HybridControl by lazy {
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
    }

    /** The page's last answer, once the bridge has sent one after the call. */
    private fun answer(before: String? = null): String {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            val last = shadowOf(webView).lastLoadedUrl
            if (last != null && last != before) return last
            Thread.sleep(10)
        }
        return shadowOf(webView).lastLoadedUrl.orEmpty()
    }

    private fun call(method: String, params: String = "{}") {
        control.callNative("""{"service":"business/hitch","method":"$method","callbackId":"c1","params":$params}""")
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun navigationPickAnswersThePickedAppsName() {
        call("useNativeNavigationComponent")
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        shadowOf(dialog).clickOnItem(0)
        assertTrue(answer().contains("\"type\":\"示例内置导航\""))
    }

    @Test
    fun albumPhotoComesBackAsBase64_andNoPhotoAsksForARetry() {
        call("hitchCallCameraAndAlbum", """{"sourceType":["album"]}""")
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivityForResult.intent.action)
        val photo = Files.createTempFile("photo", ".jpg").toFile().apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        control.handleOnActivityResult(HybridHitchService.REQUEST_CODE_GALLERY, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val picked = answer()
        assertTrue(picked, picked.contains("\"imageBase64\":\"${Base64.encodeToString(photo.readBytes(), Base64.NO_WRAP)}\""))
        assertTrue(picked.contains("\"success\":true"))

        call("hitchCallCameraAndAlbum", """{"sourceType":["album"]}""")
        control.handleOnActivityResult(HybridHitchService.REQUEST_CODE_GALLERY, Activity.RESULT_CANCELED, null)
        val none = answer(picked)
        assertTrue(none, none.contains("\"success\":false") && none.contains("上传失败，请重新上传"))
    }

    @Test
    fun preCheckNeedsAUrl_andOutsideTwoInOneOpensThePageWithAnEmptyCheck() {
        call("hitchDriverPreCheckOrder", """{"pageSwitchKey":"list"}""")
        val failed = answer()
        assertTrue(failed, failed.contains("\"code\":-1"))

        call("hitchDriverPreCheckOrder", """{"url":"https://m.example/hitch/order?from=10&passengerOrderId=p1"}""")
        val checked = answer(failed)
        assertTrue(checked, checked.contains("\"code\":0") && checked.contains("\"orderInvalid\":false"))
        assertTrue(shadowOf(activity).nextStartedActivity != null)
    }

    @Test
    fun faceLivenessWithABadRequestAnswersCodeOne() {
        call("openFaceLiveness", """{"idCardName":"n"}""")
        val failed = answer()
        assertTrue(failed, failed.contains("\"code\":1") && failed.contains("\"error\":\"face auth request is invalid\""))
    }

    @Test
    fun floatWindowDialogAnswersAClose_andAConfirmWithThePermission() {
        call("showFloatWindowPermissionDialog", """{"title":"t","subtitle":"s"}""")
        lastDialogView().findViewById<android.view.View>(R.id.ivCloseBtn).performClick()
        val closed = answer()
        assertTrue(closed, closed.contains("\"dismissFromConfirm\":false") && !closed.contains("enable"))

        ShadowSettings.setCanDrawOverlays(true)
        call("showFloatWindowPermissionDialog", """{"title":"t","subtitle":"s"}""")
        // The confirm button takes no click within 500 ms of the last one (any test's).
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        lastDialogView().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        val confirmed = answer(closed)
        assertTrue(confirmed, confirmed.contains("\"dismissFromConfirm\":true") && confirmed.contains("\"enable\":true"))
    }

    private fun lastDialogView(): android.view.View {
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().last()
        return dialog.requireView()
    }
}
