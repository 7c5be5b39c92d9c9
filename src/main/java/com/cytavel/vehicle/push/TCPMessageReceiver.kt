/*
 * Handles TCP notify broadcasts. Each body is acknowledged first, and only then is the notify code
 * checked. For the push-message code, the body is parsed as command data. A sync-type-1 message
 * with an unseen syncId goes straight to SyncChannelCmdManager, and a repeated one is dropped. Any
 * other type, or a failed parse, triggers a pull of sync commands instead.
 */
package com.cytavel.vehicle.push

import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.MiddleBundleLibrary
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.SyncRecordManager
import com.cytavel.vehicle.push.model.CmdMessageData

/**
 * 同步命令监听
 */
class TCPMessageReceiver : BaseReceiver() {

    companion object {
        const val CODE_PUSH_MESSAGE = 4697
        const val TAG = "TCPMessageReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?:return
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {
            val message = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            // Runs before any code check, so every notify is acknowledged, even one with a missing
            // body (sent as an empty string) or an unrelated code.
            SyncChannelCmdManager.tcpAck(message ?: "")
            (intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull()?:0).apply {
                when (this) {
                    CODE_PUSH_MESSAGE -> {
                        val cmdMessageData = JsonUtils.fromJson(message, CmdMessageData::class.java)
                        if (cmdMessageData != null && cmdMessageData.syncType == 1) {
                            // Returns early so that a command already recorded for this syncId is
                            // not applied twice.
                            if (SyncRecordManager.checkRepeat(context, cmdMessageData.syncId)) {
                                return
                            }
                            SyncChannelCmdManager.pushSyncChannelCmd(cmdMessageData)
                        } else if (context != null) {
                            SyncChannelCmdManager.getSyncChannelCmd()
                        }
                    }
                }

            }
        }
    }

    fun register(context: Context) {
        val intentFilter = BaseReceiver.initTcpFilter()
        // Priority 1000 lets this receiver run ahead of lower-priority receivers for ordered
        // broadcasts.
        intentFilter.priority = 1000
        BroadcastUtils.registerReceiver(context, this, intentFilter, MiddleBundleLibrary.getBroadcastPermision().getReceiverPermission())
    }

}
