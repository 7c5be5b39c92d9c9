package com.cytavel.userbundle.business.deleteaccount

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The account deletion routes of the user table: the rules page, the deletion check and the closed-account page. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountRoutesTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend("user-1", "token-1")
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun open(path: String): Intent {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, path)
        backend.idleUntil { shadowOf(caller).peekNextStartedActivity() != null }
        return shadowOf(caller).nextStartedActivity
    }

    @Test
    fun theRulesPageGoesOnToTheCheckOnlyPastTheRetainWindow() {
        val intent = open("/user_list/delete_account_rule")
        assertEquals(DeleteAccountRuleActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(DeleteAccountRuleActivity::class.java, intent).setup().get()

        page.findViewById<View>(R.id.delete_account_rule_read_tv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.easy_bike_dialog_positive).performClick()
        assertEquals(null, shadowOf(page).peekNextStartedActivity())

        page.findViewById<View>(R.id.delete_account_rule_read_tv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.easy_bike_dialog_negative).performClick()
        backend.idleUntil { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals(DeleteAccountActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCheckOpensTheDeletionPageTheBackendAllows() {
        File(backend.folder, "user.account.cancellationCheck.json").writeText(
            """{"code":0,"msg":"ok","data":{"code":101,"msg":"","redirectUrl":"https://m.app.example/cancel?t=7"}}"""
        )
        val intent = open("/user/cancellation")
        assertEquals(DeleteAccountActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(DeleteAccountActivity::class.java, intent).setup().get()
        backend.idleUntil { page.isFinishing }
        assertTrue(backend.sent.containsKey("user.account.cancellationCheck"))
        assertEquals("https://m.app.example/cancel?t=7", shadowOf(page).nextStartedActivity.getStringExtra(WebStarter.KEY_URL))
    }

    @Test
    fun aRefusedCheckStaysAndShowsTheReason() {
        File(backend.folder, "user.account.cancellationCheck.json").writeText(
            """{"code":0,"msg":"ok","data":{"code":101,"msg":"An order is still open","redirectUrl":""}}"""
        )
        val page = Robolectric.buildActivity(DeleteAccountActivity::class.java, open("/user/cancellation")).setup().get()
        val reason = page.findViewById<TextView>(R.id.delete_account_check_msg_tv)
        backend.idleUntil { reason.text.isNotEmpty() }
        assertEquals("An order is still open", reason.text.toString())
        assertFalse(page.isFinishing)
    }

    @Test
    fun theClosedAccountPageLogsTheDeviceOut() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"token-1","userNewId":"user-1"}""", "13800000000")
        var loggedOut = false
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loggedOut = true
            }
        }, IntentFilter(LoginOrOutReceiver.ACTION_LOGOUT))

        val intent = open("/user/cancellationComplete")
        assertEquals(DeleteAccountSuccessActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(DeleteAccountSuccessActivity::class.java, intent).setup().get()
        backend.idleUntil { loggedOut }
        assertTrue(loggedOut)
        assertTrue(DBAccessor.getInstance().userDBAccessor.loginInfoJson.isNullOrEmpty())
        page.findViewById<View>(R.id.delete_account_success_done_tv).performClick()
        assertTrue(page.isFinishing)
    }
}
