/*
 * Turns local broadcasts about an order's audio recording into calls on a listener. The receiver
 * registers itself with LocalBroadcastManager for a single action and reads an order id and an
 * integer action code from each intent. It then calls the listener method that matches the code. A
 * flag makes repeated register or unregister calls do nothing.
 */
package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.hitchplatform.utils.getBooleanExtra
import com.cytavel.hitchplatform.utils.getIntExtra

/**
 * Setting listener to null stops callbacks while the receiver stays registered.
 */
class HitchAudioRecordReceiver(var listener: HitchAudioRecordListener?) : BroadcastReceiver() {
    private var registered = false

    fun register(context: Context) {
        if (registered) {
            return
        }
        registered = true
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(this, IntentFilter("com.cytavel.hitch.business.audio_record"))
    }

    fun unregister(context: Context) {
        if (!registered) {
            return
        }
        registered = false
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val orderId = intent?.getStringExtra("order_id")
        val action = intent.getIntExtra("record_action", 0)
        // Codes 1 to 4 are ignored when the order id is null or empty.
        if (!orderId.isNullOrEmpty()) {
            // 1 = start, 2 = stop, 3 = error, 4 = upload complete
            when(action) {
                1 -> {
                    listener?.onRecordStart(orderId)
                    // An auto start makes two calls for one broadcast, onRecordStart first and
                    // then onRecordStartAuto.
                    if (intent.getBooleanExtra("record_start_auto")) {
                        listener?.onRecordStartAuto(orderId)
                    }
                }
                2 -> listener?.onRecordStop(orderId)
                3 -> {
                    listener?.onRecordError(orderId, intent.getIntExtra("error_code", 0),
                        intent?.getStringExtra("error_msg"))
                }
                4 -> {
                    listener?.onUploadComplete(orderId)
                }
            }
        }
        // Upload failure is reported even without an order id
        if (action == 6) {
            // This check is outside the order id check, so orderId may be null or empty here.
            listener?.onUploadFail(orderId)
        }
    }
}
