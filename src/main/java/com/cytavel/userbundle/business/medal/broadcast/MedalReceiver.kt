/*
 * Relays an in-process local broadcast to a callback. registerReceiver3 subscribes this instance
 * to ACTION_MEDAL_CLOSE through LocalBroadcastManager, onReceive runs closeCallback when that
 * action arrives, and unregisterReceiver3 removes it, so calls should come in register/unregister
 * pairs.
 */
package com.cytavel.userbundle.business.medal.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class MedalReceiver(val closeCallback: () -> Unit) : BroadcastReceiver(){
    companion object {
        const val ACTION_MEDAL_CLOSE = "com.cytavel.userbundle.medal_action_close"
    }

    fun registerReceiver3(context: Context) {
        val mIntentFilter = IntentFilter()
        mIntentFilter.addAction(ACTION_MEDAL_CLOSE)
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(this, mIntentFilter)
    }

    fun unregisterReceiver3(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    /**
     * Null intents and any other action are ignored, and closeCallback runs once for each matching
     * broadcast.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.apply {
            when (action) {
                ACTION_MEDAL_CLOSE -> {
                    closeCallback.invoke()
                }
                else -> return@apply
            }
        }
    }

}
