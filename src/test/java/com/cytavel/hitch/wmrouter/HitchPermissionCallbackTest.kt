package com.cytavel.hitch.wmrouter

import com.blankj.utilcode.util.Utils
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The hitch home-permission hook from the router table: the phone-state permission sets the chat up, once the privacy is agreed. */
@RunWith(RobolectricTestRunner::class)
// The IM client is set up once a process: a sandbox of its own starts it unset.
@Config(instrumentedPackages = ["com.cytavel.hitch.wmrouter"])
class HitchPermissionCallbackTest {

    @After
    fun tearDown() = ImManager.logout2()

    private fun connect(): String? {
        var error: String? = null
        ImManager.connect("driver-5", object : ImConnectCallback {
            override fun onConnectSuccess() {}
            override fun onConnectFail(errMsg: String) { error = errMsg }
        })
        return error
    }

    @Test
    fun phoneStateAllowedSetsTheChatUpOnlyOnceThePrivacyIsAgreed() {
        val app = RuntimeEnvironment.getApplication()
        // as the app's start does (HitchHomeModule): the chat set-up asks the util library for the app
        Utils.init(app)
        val callback = HelloRouter.getServices(IHomepagePermissionService::class.java).single { it is HitchPermissionCallback }

        callback.onPhoneStatePermissionAllowed(app)
        assertNotNull(connect())

        app.getSharedPreferences("sp_hello_bike_app", 0).edit().putBoolean("sp_is_user_agree_privacy", true).commit()
        callback.onPhoneStatePermissionAllowed(app)
        // the chat is set up on the IO executor
        var error = connect()
        for (i in 0 until 50) {
            if (error == null) break
            Thread.sleep(100)
            error = connect()
        }
        assertNull(error)
    }
}
