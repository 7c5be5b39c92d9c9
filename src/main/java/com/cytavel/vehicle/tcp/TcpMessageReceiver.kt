/*
 * Turns socket notification broadcasts into DialogManager calls. A code of 4511 parses the JSON
 * body into TcpMessageData and passes its list on, while 4512 has DialogManager fetch messages
 * over HTTP. Call register before unregister; unregister swallows the exception Android throws for
 * a receiver that is not registered.
 */
package com.cytavel.vehicle.tcp

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.DialogManager
import com.cytavel.vehicle.http.model.TcpMessageData

class TcpMessageReceiver : BaseReceiver() {
    fun register(context: Context) {
        Logger.d(TAG, "register")
        BroadcastUtils.registerReceiver(context, this)
    }

    fun unregister(context: Context) {
        try {
            Logger.d(TAG, "unRegister")
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {
            // A missing or non-numeric code becomes 0, which matches neither branch, so such
            // broadcasts are only logged.
            val code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull() ?: 0
            val body = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            Logger.d(TAG, "----------> $code : $body")
            when (code) {
                LIST_NOTIFY_CODE -> {
                    // A null body skips parsing, so nothing reaches DialogManager for that
                    // notification.
                    body?.also {
                        val listData = JsonUtils.fromJson(it, TcpMessageData::class.java)
                        DialogManager.getInstance().receiveMessage(listData.list)
                    }
                }

                CLOSE_NOTIFY_CODE -> {
                    DialogManager.getInstance().getMessageByHttp()
                }
            }
        }
    }


    companion object {
        const val TAG = "TcpMessageReceiver"
        /**
         * The sender puts these codes in the notifyCode extra as decimal strings, which are parsed
         * above.
         */
        const val LIST_NOTIFY_CODE = 4511
        const val CLOSE_NOTIFY_CODE = 4512
    }
}
