package com.cytavel.userbundle.business.login

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.widget.EditText
import backend.StandInServer
import com.cytavel.atlas.application.task.AppEnvironmentTask
import com.cytavel.atlas.application.task.DatabaseTask
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.startup.TaskDispatcher
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import android.view.View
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
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The login page opens on the phone/code login; a number the backend holds back for risk control
 * (code 115) goes on to the voice code page, which asks the backend to call that number.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val sent = mutableMapOf<String, JSONObject>()

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(app)
        ConfigCenterManager.init(app)
        Fetch.init(app, Config().apply {
            callListener = object : HttpCallListener {
                override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
                    val body = JSONObject((response.request().body() as RequestBodyProxy).value)
                    sent[body.getString("action")] = body
                }

                override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
            }
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = ""
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = ""
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
    }

    @After
    fun tearDown() {
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        server.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun riskControlledNumberGoesOnToTheVoiceCodePage() {
        File(folder, "user.account.sendCodeV3.json").writeText("""{"code":115,"msg":"risk"}""")
        File(folder, "user.account.sendVoiceCode.json").writeText("""{"code":0,"msg":"ok","data":{}}""")

        LoginActivity.startLoginWithParams(app, null)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val page = login.supportFragmentManager.findFragmentById(R.id.content_fl) as NormalLoginFragment
        val root = page.requireView()
        root.findViewById<android.view.View>(R.id.protocolRl).performClick()
        root.findViewById<EditText>(R.id.mobilePhoneEdt).setText("13800138000")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        root.findViewById<android.view.View>(R.id.loginTv).performClick()

        var next: Intent? = null
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals("13800138000", sent.getValue("user.account.sendCodeV3").getString("mobile"))
        assertEquals(VoiceCodeActivity::class.java.name, next!!.component!!.className)
        assertTrue(login.isFinishing)

        val voice = Robolectric.buildActivity(VoiceCodeActivity::class.java, next).setup().get()
        idleUntil { sent.containsKey("user.account.sendVoiceCode") }
        assertEquals("13800138000", sent.getValue("user.account.sendVoiceCode").getString("mobile"))
        assertEquals(3, voice.fromType)
    }

    /** The start's environment task hides the login-problems link whenever the login page resumes. */
    @Test
    fun startHidesTheLoginProblemsLink() {
        // the application CytaVelApp hands the startup protection before its tasks
        StartupProtectionManager.currentApplication = app
        try {
            val dispatcher = TaskDispatcher.create(app, false)
                    .addTask(DatabaseTask("pro"))
                    .addTask(AppEnvironmentTask("pro"))
            dispatcher.start()
            dispatcher.await()
        } finally {
            StartupProtectionManager.currentApplication = null
        }

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        assertEquals(View.GONE, login.findViewById<View>(R.id.tv_login_problems).visibility)
    }
}
