package com.cytavel.userbundle.business.login

import com.cytavel.userbundle.RecordedBackend
import android.content.Intent
import android.os.SystemClock
import android.widget.EditText
import com.cytavel.atlas.application.task.AppEnvironmentTask
import com.cytavel.atlas.application.task.DatabaseTask
import com.cytavel.hellobikeatlas.R
import com.cytavel.startup.TaskDispatcher
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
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
import java.time.Duration

/**
 * The login page opens on the phone/code login; a number the backend holds back for risk control
 * (code 115) goes on to the voice code page, which asks the backend to call that number.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun riskControlledNumberGoesOnToTheVoiceCodePage() {
        File(backend.folder, "user.account.sendCodeV3.json").writeText("""{"code":115,"msg":"risk"}""")
        File(backend.folder, "user.account.sendVoiceCode.json").writeText("""{"code":0,"msg":"ok","data":{}}""")

        LoginActivity.startLoginWithParams(app, null)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val page = login.supportFragmentManager.findFragmentById(R.id.content_fl) as NormalLoginFragment
        val root = page.requireView()
        root.findViewById<android.view.View>(R.id.protocolRl).performClick()
        root.findViewById<EditText>(R.id.mobilePhoneEdt).setText("13800138000")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        root.findViewById<android.view.View>(R.id.loginTv).performClick()

        var next: Intent? = null
        backend.idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals("13800138000", backend.sent.getValue("user.account.sendCodeV3").getString("mobile"))
        assertEquals(VoiceCodeActivity::class.java.name, next!!.component!!.className)
        assertTrue(login.isFinishing)

        val voice = Robolectric.buildActivity(VoiceCodeActivity::class.java, next).setup().get()
        backend.idleUntil { backend.sent.containsKey("user.account.sendVoiceCode") }
        assertEquals("13800138000", backend.sent.getValue("user.account.sendVoiceCode").getString("mobile"))
        assertEquals(3, voice.fromType)
    }

    /** A digit typed inside a number already split keeps every digit; the separator moves along. */
    @Test
    fun aDigitTypedInsideTheSplitNumberKeepsEveryDigit() {
        LoginActivity.startLoginWithParams(app, null)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val root = (login.supportFragmentManager.findFragmentById(R.id.content_fl) as NormalLoginFragment).requireView()
        val phone = root.findViewById<EditText>(R.id.mobilePhoneEdt)
        phone.setText("13800138000")
        assertEquals("138001 38000", phone.text.toString())

        phone.text.insert(1, "9")

        assertEquals("193800 138000", phone.text.toString())
    }

    /** A token found invalid outside any page opens the login page from the application. */
    @Test
    fun theApplicationOpensTheLoginPage() {
        LoginActivity.startLogin(app, true)

        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLoginCancelledAfterThePageIsGoneIsDropped() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        controller.pause().stop().destroy()

        controller.get().onLoginCancelled()

        assertTrue(controller.get().isFinishing)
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
