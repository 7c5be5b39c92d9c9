package com.cytavel.userbundle.business.login.check

import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginCheckImplTest {

    private val app = RuntimeEnvironment.getApplication()
    private val user get() = DBAccessor.getInstance().userAccessor
    private lateinit var account: TestAccountService
    private var successes = 0
    private var broadcasts = 0

    @Before
    fun setUp() {
        DBHelper.init(app)
        user.clearLoginInfo()
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        account = HelloRouter.getService(IAccountService::class.java) as TestAccountService
        account.observers.clear()
        // The pages' login receivers hear it through the in-app broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                override fun onLoginSuccess() {
                    broadcasts++
                }

                override fun onLogoutSuccess() {}
            })
        }, IntentFilter(LoginOrOutReceiver.ACTION_LOGIN))
    }

    private fun check(info: LoginInfo?): Boolean {
        var logins = 0
        account.registerObserver(object : IAccountService.Observer {
            override fun onLoginSuccess() {
                logins++
            }
        })
        return LoginCheckImpl(app, null).apply { setOnLoginSuccessListener { successes += logins } }
            .checkLogin(2, info).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun anAcceptedLoginIsStoredThenReported() {
        val stored = check(LoginInfo().apply {
            guid = "g-7"
            userNewId = "n-7"
            token = "tok-7"
            ticket = "tic-7"
            mobile = "13800000000"
        })

        assertTrue(stored)
        assertEquals("tok-7", user.userToken)
        assertEquals("g-7", user.userGuid)
        assertEquals("n-7", user.userNewId)
        assertEquals("tic-7", user.userTicket)
        assertEquals("13800000000", user.lastLoginAccount)
        // The observers heard the login before the screen's success listener ran.
        assertEquals(1, successes)
        assertEquals(1, broadcasts)

        user.clearLoginInfo()
        assertNull(user.userToken)
        assertEquals("13800000000", user.lastLoginAccount)
    }

    @Test
    fun aLoginWithoutATokenIsNeitherStoredNorReported() {
        assertFalse(check(LoginInfo().apply { guid = "g-8"; mobile = "13900000000" }))
        assertFalse(check(null))

        assertNull(user.userGuid)
        assertEquals(0, successes)
        assertEquals(0, broadcasts)
    }
}
