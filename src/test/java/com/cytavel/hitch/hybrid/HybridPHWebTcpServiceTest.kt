package com.cytavel.hitch.hybrid

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.main.driver.authnew.HitchGuideNewFragment
import com.cytavel.hitch.business.model.model.entity.CityInfoWithBizScene
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** A web page hands the app its message through business/phWebTcp; the hitch pages that wait for it act on it. */
@RunWith(RobolectricTestRunner::class)
class HybridPHWebTcpServiceTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    /** The page's script calls commonPost with [message] through its AppFunctions. */
    private fun postFromPage(message: String) {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val webView = WebView(host)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(host))
        (shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl)
            .callNative("""{"service":"business/phWebTcp","method":"commonPost","callbackId":"c1","params":$message}""")
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aSignedHealthStatementSubmitsTheDriversPublishAgain() {
        pages.answer("com.cytavel.ecosafe.soundAuth.status", """{"code":0,"data":{"soundAuthStatus":"1"}}""")
        pages.answer("com.cytavel.ecosafe.soundAuth.popUp", """{"code":0,"data":{"visible":false}}""")
        pages.refuse("hitch.driver.publishJourney")
        HitchPublishDriverActivity.start(pages.host, HitchRoute())
        pages.open(HitchPublishDriverActivity::class.java)

        postFromPage("""{"action":"healthStatementCallback","data":{"success":"1"}}""")
        pages.idleUntil { "hitch.driver.publishJourney" in pages.backend.sent }
        assertTrue("hitch.driver.publishJourney" in pages.backend.sent)
    }

    @Test
    fun theDriverGuideTakesTheAuditCityAPageNamesAsItsRegisterCity() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val guide = HitchGuideNewFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, guide).commitNow()
        val toasts = ShadowToast.shownToastCount()

        postFromPage("""{"action":"auditCityChanged","data":{"bizScene":"201","cityCode":"0571","cityName":"Hangzhou"}}""")
        // The page's message is no error to show.
        assertEquals(toasts, ShadowToast.shownToastCount())
        val presenter = (HitchGuideNewFragment::class.java.getDeclaredField("presenter\$delegate").apply { isAccessible = true }.get(guide) as Lazy<*>).value!!
        val city = presenter.javaClass.getDeclaredField("cityInfo").apply { isAccessible = true }.get(presenter) as CityInfoWithBizScene?
        assertEquals("0571", city?.cityCode)
        host.destroy()
    }

    @Test
    fun onlyTheHealthStatementWithSuccessOneCounts() {
        assertTrue(isHealthStatementSuccess(CommonPostEvent("""{"action":"healthStatementCallback","data":{"success":"1"}}""")))
        assertFalse(isHealthStatementSuccess(CommonPostEvent("""{"action":"healthStatementCallback","data":{"success":"0"}}""")))
        assertFalse(isHealthStatementSuccess(CommonPostEvent("""{"action":"auditCityChanged","data":{"success":"1"}}""")))
        assertFalse(isHealthStatementSuccess(CommonPostEvent("")))
    }
}
