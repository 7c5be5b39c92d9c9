package com.cytavel.hitch.homepage.me.deleteaccount.rule

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The delete-account select screen, opened by the account settings' route: it asks the backend who the user is. */
@RunWith(RobolectricTestRunner::class)
class DeleteAccountSelectActivityTest {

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

    private fun answer(driver: Boolean) =
        File(backend.folder, "user.account.checkIdentity.json").writeText("""{"code":0,"msg":"ok","data":{"result":$driver}}""")

    private fun open(navigate: (Activity) -> Unit): Pair<Activity, DeleteAccountSelectActivity> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        navigate(caller)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(DeleteAccountSelectActivity::class.java.name, intent.component!!.className)
        return caller to Robolectric.buildActivity(DeleteAccountSelectActivity::class.java, intent).setup().get()
    }

    @Test
    fun aUserWhoIsNoDriverIsHandedToTheBikeAppsStoreEntry() {
        answer(driver = false)
        val (_, page) = open { HelloRouter.navigate(it, "/user_list/delete_account_select") }
        assertEquals(View.GONE, page.findViewById<View>(R.id.delete_account_hitch).visibility)

        page.findViewById<View>(R.id.delete_account_usr).performClick()
        backend.idleUntil { backend.sent.containsKey("user.account.checkIdentity") }
        val market = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=com.syvoro.easybike", market.dataString)
    }

    @Test
    fun aDriverClosingTheDriverAccountGetsTheCancelPage() {
        answer(driver = true)
        val (_, page) = open {
            HelloRouter.build(it, "/hitch/user_list/delete_account_select").putString("isDriverPassenger", "1").start()
        }
        val driverItem = page.findViewById<View>(R.id.delete_account_hitch)
        assertEquals(View.VISIBLE, driverItem.visibility)

        driverItem.performClick()
        var web: Intent? = null
        backend.idleUntil { web = shadowOf(page).nextStartedActivity; web != null }
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", web!!.component!!.className)
        assertEquals("https://m.app.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver", web!!.getStringExtra("url"))
    }

    @Test
    fun aDriverClosingTheUserAccountIsOfferedTheDriverCancelPageFromTheUser() {
        answer(driver = true)
        val (_, page) = open { HelloRouter.navigate(it, "/user_list/delete_account_select") }

        page.findViewById<View>(R.id.delete_account_usr).performClick()
        backend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.easy_bike_dialog_positive).performClick()
        val url = shadowOf(page).nextStartedActivity.getStringExtra("url")
        // The module's accessor keeps the fallback it served; dropped so no later case reads it.
        ConfigCenterManager.instance().onModuleUpdated("Platform", true)
        assertEquals("https://m.app.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver?isFromUser=1", url)
    }
}
