package com.cytavel.userbundle.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Registered through LocalBroadcastManager for "com.talrelia.mobile.change", the broadcast sent
 * when the user's mobile number has changed; hands the broadcast to the listener, if one is set.
 */
class ChangeMobileReceiver : BroadcastReceiver() {
    private var listener: ((Intent?) -> Unit)? = null

    fun setOnMobileChangeListener(listener: ((Intent?) -> Unit)?) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        listener?.invoke(intent)
    }
}
