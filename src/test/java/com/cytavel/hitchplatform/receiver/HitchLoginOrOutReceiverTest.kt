package com.cytavel.hitchplatform.receiver

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A hitch page waiting on a login, as the hitch verification page registers it: the login broadcast ends the wait. */
@RunWith(RobolectricTestRunner::class)
class HitchLoginOrOutReceiverTest {

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun aWaitingLoginEndsOnTheLoginBroadcastNotOnALogout() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        DBHelper.init(page.application)
        // The database is the process's own: a login an earlier test stored would end the wait before it starts.
        DBAccessor.getInstance().userAccessor.clearLoginInfo()
        val heard = mutableListOf<String>()
        val receiver = HitchLoginOrOutReceiver()
        receiver.setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
            override fun onLoginSuccess() { heard.add("login") }
            override fun onLogoutSuccess() { heard.add("logout") }
        })
        receiver.register(page)
        try {
            val waiting = CoroutineScope(Dispatchers.Unconfined).async { receiver.requestLogin(page) }
            assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

            LocalBroadcastManager.getInstance(page).sendBroadcast(Intent(LoginOrOutReceiver.ACTION_LOGOUT))
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(waiting.isCompleted)

            LocalBroadcastManager.getInstance(page).sendBroadcast(Intent(LoginOrOutReceiver.ACTION_LOGIN))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(HitchLoginOrOutReceiver.STATE_LOGIN_SUCCESS, waiting.getCompleted())
            assertEquals(listOf("logout", "login"), heard)
        } finally {
            receiver.unregister(page)
        }
    }
}
