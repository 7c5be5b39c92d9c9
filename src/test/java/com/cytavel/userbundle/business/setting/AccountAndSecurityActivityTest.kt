package com.cytavel.userbundle.business.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivityProxy
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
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
import java.io.File

/**
 * The account and security page: it loads the account on resume, and its real-name item opens the page that the
 * account's real-name state calls for (the quick real-name page through /user/autonymfast); the /user/autonymStatus
 * route opens the status page.
 */
@RunWith(RobolectricTestRunner::class)
class AccountAndSecurityActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend("user-1", "token-1")
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"token-1","userNewId":"user-1"}""", "13800000000")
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

    private fun account(accountStatus: Int, certStatus: Int) = File(backend.folder, "user.account.getInfo.json").writeText(
        """{"code":0,"msg":"ok","data":{"mobilePhone":"13812345678","accountStatus":$accountStatus,"certStatus":$certStatus}}"""
    )

    /** Opens the page on the given account, taps its real-name item and opens the page that starts. */
    private fun tapRealName(): Activity {
        val controller = Robolectric.buildActivity(AccountAndSecurityActivity::class.java).setup()
        val page = controller.get()
        val phone = page.findViewById<TextView>(R.id.phone_text)
        backend.idleUntil { phone.text.isNotEmpty() }
        assertEquals("138****5678", phone.text.toString())
        page.findViewById<View>(R.id.real_name_item).performClick()
        backend.idleUntil { shadowOf(page).peekNextStartedActivity() != null }
        val next: Intent = shadowOf(page).nextStartedActivity
        controller.pause().stop().destroy()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, next).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun realNameOpensThePageTheAccountStateCallsFor() {
        account(accountStatus = 2, certStatus = 0)
        val reviewing = tapRealName()
        assertTrue(reviewing is AutonymResultActivity)
        assertEquals(app.getString(R.string.autonym_result_reviewing), reviewing.text(R.id.autonym_result_title_tv).text.toString())
        assertEquals(View.GONE, reviewing.text(R.id.autonym_result_reason_tv).visibility)

        account(accountStatus = 3, certStatus = 0)
        File(backend.folder, "user.account.autonymResult.json").writeText("""{"code":0,"msg":"ok","data":{"cause":"The photo is blurred"}}""")
        val failed = tapRealName()
        assertTrue(failed is AutonymResultActivity)
        assertEquals(app.getString(R.string.autonym_result_fail), failed.text(R.id.autonym_result_title_tv).text.toString())
        assertEquals("Reason: The photo is blurred", failed.text(R.id.autonym_result_reason_tv).text.toString())

        account(accountStatus = 1, certStatus = 0)
        assertTrue(tapRealName() is AutonymFastActivity)

        account(accountStatus = 0, certStatus = 1)
        val verified = tapRealName()
        assertTrue(verified is AutonymStatusActivity)
        assertEquals(app.getString(R.string.autonym_status_verified), verified.text(R.id.autonym_result_title_tv).text.toString())
    }

    @Test
    fun theStatusRouteOpensTheStatusPage() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.build(caller, "/user/autonymStatus").start()
        backend.idleUntil { shadowOf(caller).peekNextStartedActivity() != null }
        val route = shadowOf(caller).nextStartedActivity
        assertEquals(AutonymStatusActivityProxy::class.java.name, route.component!!.className)
        val proxy = Robolectric.buildActivity(AutonymStatusActivityProxy::class.java, route).setup().get()
        assertTrue(proxy.isFinishing)
        assertEquals(AutonymStatusActivity::class.java.name, shadowOf(proxy).nextStartedActivity.component!!.className)
    }
}
