/*
 * Turns local login and logout broadcasts into a Flow of State values. Each collection registers a
 * new receiver for two actions and maps its callbacks to State.Login or State.Logout. The existing
 * awaitClose step removes that receiver when collection ends.
 */
package com.cytavel.vehicle.ext

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun loginOrOutState(context: Context): Flow<State> = callbackFlow<State> {
    val receiver = LoginOrOutReceiver().apply {
        setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
            override fun onLoginSuccess() {
                // trySend does not suspend, so it can be called from this callback; the check
                // drops events that arrive after the flow is closed.
                if (!isClosedForSend) trySend(State.Login)
            }

            override fun onLogoutSuccess() {
                if (!isClosedForSend) trySend(State.Logout)
            }
        })
    }
    // Registration happens once per collector, so two collectors each get their own receiver.
    LocalBroadcastManager.getInstance(context).registerReceiver(
        receiver,
        IntentFilter().apply {
            addAction("com.cytavel.login.action")
            addAction("com.cytavel.logout.action")
        }
    )
    // Stop listening for login/logout broadcasts once the flow is closed
    awaitClose { LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver) }
}
