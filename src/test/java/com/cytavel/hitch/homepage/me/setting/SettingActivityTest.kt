package com.cytavel.hitch.homepage.me.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.homepage.me.deleteaccount.rule.DeleteAccountSelectActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.PoiRouterActivity
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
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

/** The hitch settings page (/hitch/setting) and the account-and-security page that it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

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

    private fun openSettings(): SettingActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.build(caller, "/hitch/setting").start()
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
    }

    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        backend.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun aSignedInUserOpensAccountAndSecurityAndItsDeleteAccountCheck() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"token-1","userNewId":"user-1"}""", "13800000000")
        File(backend.folder, "user.account.getInfo.json").writeText("""{"code":0,"msg":"ok","data":{"mobilePhone":"13812345678"}}""")
        File(backend.folder, "user.account.checkIdentity.json").writeText("""{"code":0,"msg":"ok","data":{"result":true}}""")
        val settings = openSettings()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.bottom_button_ll).visibility)

        settings.findViewById<View>(R.id.account_and_security_ll).performClick()
        val account = next(settings, AccountAndSecurityActivity::class.java)
        val phone = account.findViewById<TextView>(R.id.setinfo_phone_tv)
        backend.idleUntil { phone.text.isNotEmpty() }
        assertEquals("138****5678", phone.text.toString())

        account.findViewById<View>(R.id.delete_account_ll).performClick()
        val select = next(account, DeleteAccountSelectActivity::class.java)
        assertEquals("1", select.intent.getStringExtra("isDriverPassenger"))
    }

    @Test
    fun theAddressRowOpensTheCommonAddressesThroughThePoiPortalRoute() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"token-1","userNewId":"user-1"}""", "13800000000")
        val settings = openSettings()

        settings.findViewById<View>(R.id.setting_address).performClick()
        val portal = next(settings, PoiRouterActivity::class.java)
        assertTrue(portal.isFinishing)
        assertEquals(HLPHPOICommonAddressActivity::class.java.name, shadowOf(portal).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSignedOutUserSeesNoAccountRows() {
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        val settings = openSettings()
        for (id in listOf(R.id.setting_address, R.id.account_and_security_ll, R.id.check_update, R.id.bottom_button_ll)) {
            assertEquals(View.GONE, settings.findViewById<View>(id).visibility)
        }
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.message_notifications_ll).visibility)
    }
}
