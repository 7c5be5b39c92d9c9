package com.cytavel.userbundle.business.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.StandInServer
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.login.externallogin.ExternalAuthLoginFragment
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/** The login page's one-tap and external-app screens, each opened by the strategy its link names. */
@RunWith(RobolectricTestRunner::class)
class LoginStrategyPagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start(Files.createTempDirectory("answers").toFile())
        DBHelper.init(app)
        ConfigCenterManager.init(app)
        Fetch.init(app, Config())
        forgetTheLastLoginTap()
    }

    @After
    fun tearDown() {
        forgetTheLastLoginTap()
        server.stop()
    }

    private fun open(strategy: String): LoginActivity {
        val intent = Intent(app, LoginActivity::class.java).putExtra("loginStrategy", strategy)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        return login
    }

    private inline fun <reified T : Fragment> LoginActivity.shown(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single { !it.isHidden }

    @Test
    fun quickStrategyShowsThePrefetchedNumberAndSwitchesToTheCodeLogin() {
        SPHandle.getInstance(app, "sp_user_login_quick_login").putString("user_login_quick_login_phone", "138****8000")
        val login = open("quick")
        val quick = login.shown<QuickLoginFragment>()
        assertEquals("138****8000", quick.requireView().findViewById<TextView>(R.id.quickLoginPhoneTv).text.toString())

        quick.requireView().findViewById<View>(R.id.changeLoginTypeTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        login.shown<NormalLoginFragment>()
        assertTrue(quick.isHidden)
    }

    @Test
    fun externalStrategyAsksForTheAgreementBeforeTheAppLogin() {
        val external = open("external_auth").shown<ExternalAuthLoginFragment>()
        external.requireView().findViewById<View>(R.id.external_login_bt_ll).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
