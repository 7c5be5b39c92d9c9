package com.cytavel.vehicle.push

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The login/logout receivers of the sync channel (push) and the message dialogs (tcp), registered
 * as their managers register them and reached by the local broadcasts the login code sends.
 */
@RunWith(RobolectricTestRunner::class)
class LoginOrOutStatusReceiverTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()
    private val listener = object : LoginOrOutReceiver.OnLoginOrOutListener {
        override fun onLoginSuccess() {
            heard.add("login")
        }

        override fun onLogoutSuccess() {
            heard.add("logout")
        }
    }

    private fun send(action: String) = LocalBroadcastManager.getInstance(app).sendBroadcastSync(Intent(action))

    @Test
    fun pushReceiverRegistersOnceAndStopsAfterUnregister() {
        val receiver = LoginOrOutStatusReceiver().apply { setOnLoginOrOutListener(listener) }
        receiver.register(app)
        receiver.register(app)
        send(LoginOrOutReceiver.ACTION_LOGIN)
        receiver.unregister(app)
        receiver.unregister(app)
        send(LoginOrOutReceiver.ACTION_LOGOUT)

        assertEquals(listOf("login"), heard)
    }

    @Test
    fun tcpReceiverHearsLoginAndLogout() {
        val receiver = com.cytavel.vehicle.tcp.LoginOrOutStatusReceiver().apply { setOnLoginOrOutListener(listener) }
        receiver.register(app)
        send(LoginOrOutReceiver.ACTION_LOGIN)
        send(LoginOrOutReceiver.ACTION_LOGOUT)
        receiver.unregister(app)

        assertEquals(listOf("login", "logout"), heard)
    }
}
