package com.cytavel.bundlelibrary.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import com.cytavel.bundlelibrary.MiddleBundleLibrary

/**
 * Registers the app's receivers under the permission that MiddleBundleLibrary holds.
 */
object BroadcastUtils {

    /** The action of the long-connection (TCP) messages that the socket kit broadcasts. */
    const val ACTION_TCP_NOTIFY = "com.talrelia.cksocketkit.socketmanager.action_tcp_notify"

    /** Registers the receiver for the TCP messages. */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver) {
        registerReceiver(
            context, receiver, IntentFilter(ACTION_TCP_NOTIFY),
            MiddleBundleLibrary.getBroadcastPermision().getReceiverPermission()
        )
    }

    /** An empty permission lets any sender in. */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, permission: String?) {
        context.registerReceiver(receiver, filter, permission?.takeIf { it.isNotEmpty() }, null)
    }
}
