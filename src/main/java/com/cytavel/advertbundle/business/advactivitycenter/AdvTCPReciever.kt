package com.cytavel.advertbundle.business.advactivitycenter

import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.printLog
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils

/**
 * Receives the long-connection (TCP) notify broadcasts and hands each body that reads as an advert
 * message to its listener (TCPCenter), which routes it by page.
 */
class AdvTCPReciever : BaseReceiver() {

    interface ReceiveMsgListener {
        fun onReceiveMsg(msg: MsgContentModel)
    }

    private var listener: ReceiveMsgListener? = null

    fun setReceiveMsgListener(listener: ReceiveMsgListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BroadcastUtils.ACTION_TCP_NOTIFY) return
        val body = intent.getStringExtra(EXTRA_NOTIFY_BODY)
        if (body.isNullOrBlank()) return
        val msg = try {
            JSON.parseObject(body, MsgContentModel::class.java)
        } catch (e: Throwable) {
            printLog("not an advert message: ${e.message}")
            null
        } ?: return
        listener?.onReceiveMsg(msg)
    }

    companion object {
        const val EXTRA_NOTIFY_BODY = "com.talrelia.cksocketkit.socketmanager.notifyBody"
    }
}
