package com.cytavel.identityverify

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import backend.StandInServer
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.securitykit.net.SecurityKitNetClient
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import java.io.File
import java.nio.file.Files
import java.security.KeyPairGenerator
import javax.crypto.Cipher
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
import org.robolectric.android.controller.ActivityController

/** The identity page's H5 calls the identityVerify hybrid service, with the start's risk-control gateway. */
@RunWith(RobolectricTestRunner::class)
class HybridIdentityVerifyServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val heard = mutableListOf<String>()
    private lateinit var page: ActivityController<IdentityVerifyActivity>
    private lateinit var webView: WebView

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(app, Config())
        Fetch.getRetrofits().remove(BizTypeEnum.RISKCONTROL.bizType)
        SecurityKitNetClient.initEnv(FetchManager.getInstance().loadBizType(BizTypeEnum.RISKCONTROL.bizType))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        IdentityVerify.start(host, "https://h5.example/verify", "token-1", "13800138000", object : IdentityVerifyListener {
            override fun onSuccess(authToken: String?) {
                heard.add("success $authToken")
            }

            override fun onFail(authToken: String?) {
                heard.add("fail $authToken")
            }
        })
        page = Robolectric.buildActivity(IdentityVerifyActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        webView = WebView(page.get())
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(page.get()))
    }

    @After
    fun tearDown() {
        Fetch.getRetrofits().remove(BizTypeEnum.RISKCONTROL.bizType)
        server.stop()
    }

    /** Calls the service as the page's JavaScript does. */
    private fun send(method: String, params: String) {
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"identityVerify","method":"$method","callbackId":"c1","params":$params}""")
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Calls the service and returns the answer the page hears. */
    private fun call(method: String, params: String): JSONObject {
        send(method, params)
        val end = System.currentTimeMillis() + 30000
        while (shadowOf(webView).lastLoadedUrl?.contains("\"c1\"") != true && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val script = shadowOf(webView).lastLoadedUrl
        return JSONObject(script.substringAfter("hybridCallback(").removeSuffix(")"))
    }

    @Test
    fun thePageSendsItsResultAndTheCallerHearsSuccess() {
        send("sendAuthResult", """{"authResult":"SUCCESS","authToken":"auth-9"}""")
        assertTrue(page.get().isFinishing)
        page.pause().stop().destroy()
        assertEquals(listOf("success auth-9"), heard)
    }

    @Test
    fun aTextIsEncryptedWithTheKeyTheServerGivesAndAnEmptyTextFails() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val pubKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        File(folder, "retrieve.public.key.json").writeText("""{"code":0,"msg":"ok","data":{"pubKey":"$pubKey","ktoken":"k-1"}}""")

        val answer = call("encryptText", """{"text":"110101199001011234"}""")
        assertEquals(answer.toString(), 0, answer.getInt("code"))
        val data = answer.getJSONObject("data")
        assertEquals("k-1", data.getString("secureToken"))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        assertEquals("110101199001011234", String(cipher.doFinal(Base64.decode(data.getString("encryptedText"), Base64.DEFAULT))))

        webView.loadUrl("about:blank")
        assertEquals(-1, call("encryptText", """{"text":""}""").getInt("code"))
    }
}
