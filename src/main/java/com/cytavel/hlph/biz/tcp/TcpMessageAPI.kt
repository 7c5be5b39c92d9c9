package com.cytavel.hlph.biz.tcp

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The TCP messages that reach the app (the socket layer's notify broadcast): each one is handed
 * to the final-message listeners as its code (messageType) and body. The receiver is registered
 * with the first listener.
 */
object TcpMessageAPI : BaseReceiver() {

    class FinalMessageEvent(val messageType: Int, val message: String?)

    private val registered = AtomicBoolean(false)
    private val finalMessageListeners = CopyOnWriteArrayList<(FinalMessageEvent) -> Unit>()

    fun addFinalMessageCodeListener(listener: (FinalMessageEvent) -> Unit) {
        finalMessageListeners.add(listener)
        if (registered.compareAndSet(false, true)) {
            BroadcastUtils.registerReceiver(Utils.getApp(), this)
        }
    }

    /** A business (a page's presenter) listens to the final messages like any other listener. */
    fun registerIBusinessListener(listener: (FinalMessageEvent) -> Unit) {
        addFinalMessageCodeListener(listener)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != "com.talrelia.cksocketkit.socketmanager.action_tcp_notify") return
        val code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull() ?: return
        val event = FinalMessageEvent(code, intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody"))
        finalMessageListeners.forEach { it(event) }
    }
}
