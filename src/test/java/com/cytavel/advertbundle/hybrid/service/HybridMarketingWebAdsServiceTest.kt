package com.cytavel.advertbundle.hybrid.service

import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import backend.StandInServer
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An H5 marketing page asks for its banner ad ("cytavel/marketing/ads"): it loads from the stand-in ad service under the page. */
@RunWith(RobolectricTestRunner::class)
class HybridMarketingWebAdsServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("web-ads").toFile()
    private lateinit var server: StandInServer

    @Before
    fun start() {
        server = StandInServer.start(folder)
        Fetch.init(app, Config())
        HBMobileAds.initialize(app, "app", HBAdsConfig(FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)))
    }

    @After
    fun stop() = server.stop()

    @Test
    fun theBannerAdLoadsUnderThePage() {
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[{"impid":"web_unit","ext":{"slotType":1},
            "creative":[{"id":"c1","templateId":"temp_img","modeSegment":{"image":{"url":""}}}]}]}}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = FrameLayout(activity)
        val webView = WebView(activity)
        page.addView(webView)
        activity.setContentView(page)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl

        control.callNative("""{"service":"cytavel/marketing/ads","method":"loadBannerAds","callbackId":"b1","params":{"":"web_unit"}}""")
        val end = System.currentTimeMillis() + 30_000
        while (!shadowOf(webView).lastLoadedUrl.orEmpty().contains("b1") && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val script = shadowOf(webView).lastLoadedUrl
        assertTrue(script, script.contains("\"callbackId\":\"b1\"") && script.contains("\"code\":0"))
        assertTrue((0 until page.childCount).any { page.getChildAt(it) is HBContainerAdView })
    }
}
