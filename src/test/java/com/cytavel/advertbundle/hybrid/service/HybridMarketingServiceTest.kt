package com.cytavel.advertbundle.hybrid.service

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import backend.StandInServer
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.advertbundle.interact.TCPCenter
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * An H5 marketing page talks to "business/marketing": it subscribes its page to the advert TCP
 * channel, a pushed ad event becomes a dialog it can query and show; an unsubscribed page, a url
 * off the whitelist or a call without url is answered with a failure.
 */
@RunWith(RobolectricTestRunner::class)
class HybridMarketingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("marketing").toFile()
    private lateinit var server: StandInServer
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val webView = WebView(activity)
    private lateinit var control: HybridControl

    @Before
    fun start() {
        resetTcpCenter()
        server = StandInServer.start(folder)
        Fetch.init(app, Config())
        ConfigCenterManager.init(app)
        HBMobileAds.initialize(app, "app", HBAdsConfig(FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)))
        activity.setContentView(webView)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
        control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
    }

    @After
    fun stop() {
        server.stop()
        resetTcpCenter()
    }

    /** The TCP centre is one per process and keeps the application it was made with. */
    private fun resetTcpCenter() =
        TCPCenter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /** Calls the method as the page's script does and waits for the answer to callbackId. */
    private fun call(method: String, params: String, callbackId: String): JSONObject {
        control.callNative("""{"service":"business/marketing","method":"$method","callbackId":"$callbackId","params":$params}""")
        val end = System.currentTimeMillis() + 30_000
        while (!shadowOf(webView).lastLoadedUrl.orEmpty().contains("\"$callbackId\"") && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val script = shadowOf(webView).lastLoadedUrl
        return JSONObject(script.substringAfter("window.hybridCallback(").removeSuffix(")"))
    }

    private fun sendTcp(body: String) {
        // as the socket kit's SocketChannelManager.notifyApp sends it
        app.sendBroadcast(Intent(BroadcastUtils.ACTION_TCP_NOTIFY).setPackage(app.packageName)
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "9001")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPushedAdReachesTheSubscribedPageAndShows() {
        val style = "https://ads.invalid/marketing-insert.json"
        StyleManager.context = app
        StyleManager.saveStyleToCache(style, StyleModel().apply {
            styleString = """{"type":"layout","children":[{"type":"text","text":[{"content":"sale"}]}]}"""
        })
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[{"impid":"ad1",
            "ext":{"slotType":1,"width":600,"height":800},
            "creative":[{"id":"c1","templateId":"temp_style","modeSegment":{"segment":{"styleUrl":"$style"}}}]}]}}""")

        assertEquals(0, call("subscribeTCP", """{"pageId":"h5_page"}""", "s1").getJSONObject("data").getInt("code"))
        sendTcp("""{"pageId":"h5_page","type":"2","version":1,"ejectType":1,"userEvent":"click_back","code":"ad1"}""")
        var event = call("queryEvent", """{"pageId":"h5_page"}""", "q1").getJSONObject("data")
        val end = System.currentTimeMillis() + 30_000
        for (n in 2..1000) {
            if (event.getInt("code") == 0 || System.currentTimeMillis() > end) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            event = call("queryEvent", """{"pageId":"h5_page"}""", "q$n").getJSONObject("data")
        }
        assertEquals(event.toString(), 0, event.getInt("code"))

        control.callNative("""{"service":"business/marketing","method":"showAdvert","callbackId":"a1",
            "params":{"pageId":"h5_page","advertId":"${event.getString("advertId")}"}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val dismissed = JSONObject(shadowOf(webView).lastLoadedUrl.substringAfter("window.hybridCallback(").removeSuffix(")"))
        assertEquals("a1", dismissed.getString("callbackId"))
        assertEquals("click_back", dismissed.getJSONObject("data").getString("eventType"))
        call("unsubscribeTCP", """{"pageId":"h5_page"}""", "u1")
    }

    @Test
    fun aBlockingAdAskedForWithoutATimeoutIsHandedOver() {
        val style = "https://ads.invalid/marketing-block.json"
        StyleManager.context = app
        StyleManager.saveStyleToCache(style, StyleModel().apply {
            styleString = """{"type":"layout","children":[{"type":"text","text":[{"content":"sale"}]}]}"""
        })
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[{"impid":"ad1",
            "ext":{"slotType":1,"width":600,"height":800},
            "creative":[{"id":"c1","templateId":"temp_style","modeSegment":{"segment":{"styleUrl":"$style"}}}]}]}}""")

        call("subscribeTCP", """{"pageId":"h5_page"}""", "s1")
        sendTcp("""{"pageId":"h5_page","type":"2","version":1,"ejectType":0,"userEvent":"click_back","code":"ad1"}""")
        // no "timeoutInterval": the page waits for the ad
        val block = call("blockEvent", """{"pageId":"h5_page","eventType":"click_back"}""", "b1")
        assertEquals(block.toString(), 0, block.getInt("code"))
        assertTrue(block.getJSONObject("data").getString("advertId").isNotEmpty())
        call("unsubscribeTCP", """{"pageId":"h5_page"}""", "u1")
    }

    @Test
    fun anUnsubscribedPageHearsAFailure() {
        val query = call("queryEvent", """{"pageId":"other_page"}""", "q1")
        assertEquals(-1, query.getJSONObject("data").getInt("code"))
        assertEquals("没有订阅", query.getJSONObject("data").getString("msg"))

        val block = call("blockEvent", """{"pageId":"other_page","eventType":"click_back","timeoutInterval":100}""", "b1")
        assertEquals(-1, block.getInt("code"))
        assertEquals("click_back", block.getJSONObject("data").getString("eventType"))
    }

    @Test
    fun onlyWhitelistedHostsOpenAsWebPages() {
        assertEquals(0, call("openMarketingWeb", """{"url":"https://m.cytavel.com/sale"}""", "w1").getInt("code"))
        assertEquals("https://m.cytavel.com/sale", shadowOf(activity).nextStartedActivity.getStringExtra("url"))

        val other = call("openMarketingWeb", """{"url":"https://example.org/sale"}""", "w2")
        assertEquals(1001, other.getJSONObject("data").getInt("stateCode"))
        assertEquals(1004, call("openMarketingWeb", "{}", "w3").getJSONObject("data").getInt("stateCode"))
    }
}
