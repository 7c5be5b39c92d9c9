package com.cytavel.userbundle.business.ThirdAuth.bridge

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.webview.APWebView
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.platform.services.HelloAccountServiceImpl
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import com.sankuai.waimai.router.service.ServiceLoader
import java.io.File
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

/**
 * An H5 page of a signed-in user asks "business/thirdAuth" to authorize a platform's third party:
 * an authorized one opens its redirect, code 450 opens the authorization page (/user/thirdAuth)
 * with what it shows, and any other failure is answered to the page.
 */
@RunWith(RobolectricTestRunner::class)
class UserThirdAuthHybridServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend
    private lateinit var activity: FragmentActivity
    private lateinit var webView: WebView

    @Before
    fun setUp() {
        // as the app's start does
        Utils.init(app)
        backend = RecordedBackend("42", "tok-1")
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        ServiceLoader.lazyInit()
        // other tests put their own account service under this key; the service table's is put back
        ServiceLoader.put(IAccountService::class.java, HelloAccountServiceImpl::class.java.name, HelloAccountServiceImpl::class.java, true)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        HLPlatformServiceLoader.initialize(app)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        webView = WebView(activity)
        activity.setContentView(webView)
        JSAPIAdapterPlugin().interceptEvent(
            H5Event("h5PageShouldLoadUrl", H5Page(Bundle(), APWebView(webView), H5PageData("20000001"))), H5BridgeContext(activity))
    }

    @After
    fun tearDown() {
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        backend.stop()
    }

    /** The page's call, with the backend answering the auth info request with [answer]. */
    private fun authorize(answer: String) {
        File(backend.folder, "user.account.thirdAuthInfo.json").writeText(answer)
        val control = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        control.callNative("""{"service":"business/thirdAuth","method":"authorize","callbackId":"t1","params":{"platform":3}}""")
    }

    private fun nextStarted(): Intent {
        backend.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun anAuthorizedThirdPartyOpensItsRedirect() {
        authorize("""{"code":0,"msg":"ok","data":{"redirectUrl":"https://third.example/back?code=9"}}""")

        assertEquals("https://third.example/back?code=9", nextStarted().getStringExtra(WebStarter.KEY_URL))
        assertEquals(3, backend.sent["user.account.thirdAuthInfo"]!!.getInt("platform"))
    }

    @Test
    fun code450OpensTheAuthorizationPageWithWhatItShows() {
        authorize("""{"code":450,"msg":"not authorized","data":{"authScope":["Your nickname"],
            "protocolLink":"https://third.example/terms","logo":"https://third.example/logo.png","thirdDesc":"Parking partner"}}""")

        val intent = nextStarted()
        assertEquals(UserThirdAuthActivity::class.java.name, intent.component!!.className)
        assertEquals(arrayListOf("Your nickname"), intent.getSerializableExtra("authScope"))
        assertEquals("https://third.example/terms", intent.getStringExtra("protocolLink"))
        assertEquals(3, intent.getIntExtra("platform", 0))
        assertEquals("https://third.example/logo.png", intent.getStringExtra("thirdIcon"))
        assertEquals("Parking partner", intent.getStringExtra("thirdName"))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun anotherFailureIsAnsweredToThePage() {
        authorize("""{"code":500,"msg":"service busy"}""")

        backend.idleUntil { shadowOf(webView).lastLoadedUrl.orEmpty().contains("\"t1\"") }
        val answer = JSONObject(shadowOf(webView).lastLoadedUrl.substringAfter("window.hybridCallback(").removeSuffix(")"))
        assertEquals(-1, answer.getInt("code"))
        assertEquals("service busy", answer.getString("msg"))
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null)
    }
}
