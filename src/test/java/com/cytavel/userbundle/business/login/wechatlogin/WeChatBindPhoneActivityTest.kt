package com.cytavel.userbundle.business.login.wechatlogin

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import backend.StandInServer
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.userbundle.UserModule
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import java.io.File
import java.nio.file.Files
import java.time.Duration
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
import org.robolectric.shadows.ShadowSystemClock

/** The WeChat login's bind-phone page: the typed number gets its SMS code once the server lets the WeChat token bind. */
@RunWith(RobolectricTestRunner::class)
// the user module's start keeps the application in ApplicationInstance, which outlives the test
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.userbundle.utils"])
class WeChatBindPhoneActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(app)
        ConfigCenterManager.init(app)
        Fetch.init(app, Config())
        // each test's stand-in server has a port of its own
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        UserModule().initialize(app, null)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun typeAndSubmit(): WeChatBindPhoneActivity {
        // the page's intent as its start function writes it: the WeChat token in the extras
        val intent = Intent(app, WeChatBindPhoneActivity::class.java).putExtras(Bundle().apply { putString("wechatInfoToken", "wx-7") })
        val page = Robolectric.buildActivity(WeChatBindPhoneActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.mobile_phone_edt).setText("13800138000")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        page.findViewById<android.view.View>(R.id.normal_bind_tv).performClick()
        return page
    }

    @Test
    fun aTokenThatMayBindSendsTheCodeAndOpensTheCodePage() {
        File(folder, "user.auth.checkWechatSms.json").writeText("""{"code":0,"msg":"ok","data":{"verificationResult":true}}""")
        File(folder, "user.account.sendCodeV3.json").writeText("""{"code":0,"msg":"ok","data":{"ok":true}}""")

        typeAndSubmit()

        var next: Intent? = null
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(VerificationCodeActivity::class.java.name, next!!.component!!.className)
        val bundle = next!!.getBundleExtra("bundle")!!
        assertEquals("13800138000", bundle.getString("phone"))
        assertEquals("wx-7", bundle.getString("wechatInfoToken"))
        assertEquals(7, bundle.getInt("from"))
    }

    @Test
    fun aTokenThatMayNotBindClosesThePage() {
        File(folder, "user.auth.checkWechatSms.json").writeText("""{"code":0,"msg":"ok","data":{"verificationResult":false}}""")

        val page = typeAndSubmit()

        idleUntil { page.isFinishing }
        assertTrue(page.isFinishing)
    }
}
