package com.cytavel.userbundle.business.login

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import backend.StandInServer
import com.cytavel.atlas.application.task.HelloCacheTask
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** The code page the phone login goes on to once the code is sent: the entered code logs the user in. */
@RunWith(RobolectricTestRunner::class)
class VerificationCodeActivityTest {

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
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        // the page keeps its captcha link in the cache the start's HelloCacheTask opens
        HelloCacheTask().apply { setContext(app) }.run()
        forgetTheLastLoginTap()
    }

    @After
    fun tearDown() {
        forgetTheLastLoginTap()
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo()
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

    @Test
    fun aSentCodeOpensTheCodePageWhoseCodeLogsIn() {
        File(folder, "user.account.sendCodeV3.json").writeText("""{"code":0,"msg":"ok","data":{"ok":true}}""")
        File(folder, "user.account.login.json").writeText("""{"code":0,"msg":"ok","data":{"token":"tk-9","guid":"g-9","ticket":"k-9"}}""")

        LoginActivity.startLoginWithParams(app, null)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = (login.supportFragmentManager.findFragmentById(R.id.content_fl) as NormalLoginFragment).requireView()
        root.findViewById<android.view.View>(R.id.protocolRl).performClick()
        root.findViewById<EditText>(R.id.mobilePhoneEdt).setText("13800138000")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        root.findViewById<android.view.View>(R.id.loginTv).performClick()

        var next: Intent? = null
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(VerificationCodeActivity::class.java.name, next!!.component!!.className)
        val page = Robolectric.buildActivity(VerificationCodeActivity::class.java, next).setup().get()

        // the code input group hands the full code on
        page.onInputFinished("123456")
        idleUntil { DBAccessor.getInstance().getUserAccessor().getUserToken() == "tk-9" }
        assertEquals("tk-9", DBAccessor.getInstance().getUserAccessor().getUserToken())
    }
}
