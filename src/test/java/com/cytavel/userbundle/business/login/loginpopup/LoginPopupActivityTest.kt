package com.cytavel.userbundle.business.login.loginpopup

import android.app.Activity
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.forgetTheLastLoginTap
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * startLogin of the router's user login service opens the login popup activity, which shows the
 * half-screen login this user qualifies for or hands the caller's params on to the full login page.
 */
@RunWith(RobolectricTestRunner::class)
class LoginPopupActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        forgetTheLastLoginTap()
        SPHandle.getInstance(app, "sp_user_login_quick_login").putString("user_login_quick_login_phone", "")
    }

    @After
    fun tearDown() {
        forgetTheLastLoginTap()
    }

    private fun startLogin(params: LoginParams, simOperator: String = ""): LoginPopupActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UserServiceManager.getInstance().userLoginService!!.startLogin(caller, params)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(LoginPopupActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(LoginPopupActivity::class.java, intent)
        shadowOf(controller.get().getSystemService(TelephonyManager::class.java)).setSimOperator(simOperator)
        return controller.setup().get()
    }

    @Test
    fun withNoHalfScreenForThisUserTheFullLoginPageGetsTheCallersParams() {
        val popup = startLogin(LoginParams().apply { source = "wallet"; biz = "pay" })

        val login = shadowOf(popup).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        val params = Gson().fromJson(login.getStringExtra("loginParams"), LoginParams::class.java)
        assertEquals("wallet", params.source)
        assertEquals("pay", params.biz)
        assertTrue(popup.isFinishing)
    }

    @Test
    fun aCachedNumberOnACarrierSimGetsOneTapWhoseFailedLookupOpensTheLoginPageWithoutIt() {
        // the carrier's platform built afresh with its ids, as another test may leave one built without them
        InitDataHolder.platformMap.remove("CMCC")
        HLPlatformServiceLoader.initialize(app)
        HelloThirdPartyAuth.init(app, PlatformConfig("CMCC").apply { init("id-CMCC", "key-CMCC") })
        SPHandle.getInstance(app, "sp_user_login_quick_login").putString("user_login_quick_login_phone", "138****8000")
        val popup = startLogin(LoginParams().apply { source = "wallet" }, "46000")

        assertNull(shadowOf(popup).nextStartedActivity)
        val content = shadowOf(app).latestPopupWindow.contentView
        assertEquals("138****8000", content.findViewById<TextView>(R.id.login_popup_phone_tv).text.toString())
        content.findViewById<View>(R.id.login_popup_bt_tv).performClick()

        val login = shadowOf(popup).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(LoginStrategy.QUICK.ordinal, login.getIntExtra("skipLoginStrategy", -1))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun anAccountLastLoggedInWithAlipayGetsItsPopupWhoseButtonOpensTheAlipayLogin() {
        LoginInfoListSave.addLoginInfo(app, LoginInfo().also { it.guid = "7"; it.token = "tok-7"; it.loginType = 2 },
            MineInfo().also { it.mobilePhone = "13800000007" })
        val popup = startLogin(LoginParams().apply { source = "wallet" })

        assertNull(shadowOf(popup).nextStartedActivity)
        val content = shadowOf(app).latestPopupWindow.contentView
        assertEquals("13800000007", content.findViewById<TextView>(R.id.login_popup_phone_tv).text.toString())
        content.findViewById<View>(R.id.login_popup_bt_tv).performClick()

        val login = shadowOf(popup).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(LoginStrategy.ALI.name, login.getStringExtra("loginStrategy"))
        assertTrue(popup.isFinishing)
    }
}
