/*
 * Receives TCP notify broadcasts and hands them to in-process listeners, such as each
 * GeneralTCPModule's forwarder. register attaches the receiver once through BroadcastUtils.
 * onReceive filters on the action, parses the code and body, drops pushRetry messages, and passes
 * the rest through dispatchNotify to notifyListeners. add, remove and notify all lock the object,
 * so changes to the listener set are serialized with dispatch.
 */
package com.cytavel.hlphrn.bridge.tcp

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 通用TCP广播接收器
 */
object CommonTCPReceiver : BaseReceiver() {

    /**
     * Read and set only inside the coroutine in register, which keeps the receiver from being
     * registered twice.
     */
    @JvmStatic
    var isRegistered: Boolean = false

    private val mainScope by lazy { MainScope() }

    /**
     * Since this is a set, adding the same lambda twice keeps one entry, and removing it needs
     * that same instance.
     */
    private val listeners = HashSet<(code: Int, body: String) -> Unit>()

    /**
     * A null code, from a missing or non-numeric extra, is dropped silently.
     */
    private fun dispatchNotify(context: Context, code: Int?, body: String) {
        code?.apply {
            notifyListeners(this, body)
        }
    }

    /**
     * Listeners run on the caller's thread while the lock is held, so add and remove wait until
     * every listener returns.
     */
    @Synchronized
    fun notifyListeners(code: Int, body: String) {
        listeners.forEach {
            it.invoke(code, body)
        }
    }

    fun register(context: Context) {
        // The check and the set both run on the main thread, so concurrent calls are serialized.
        // Registration happens after register has already returned.
        mainScope.launch {
            if (isRegistered) return@launch
            BroadcastUtils.registerReceiver(context, this@CommonTCPReceiver)
            isRegistered = true
        }
    }

    @Synchronized
    fun addListener(function: (code: Int, body: String) -> Unit) {
        listeners.add(function)
    }

    @Synchronized
    fun removeListener(function: (code: Int, body: String) -> Unit) {
        listeners.remove(function)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        val action = intent.action
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify" == action) {
            // For example, "12" becomes 12, while "abc" or a missing extra becomes null.
            val notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull()
            val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody") ?: ""
            // A body that is not a JSON object, or that lacks pushRetry, counts as false and is
            // dispatched. Only true causes a discard.
            val shouldDiscard = kotlin.runCatching { JSONObject(notifyBody).optBoolean("pushRetry") }.getOrNull() == true
            if (shouldDiscard) {
                // retried pushes are not dispatched
                return
            }
            dispatchNotify(context, notifyCode, notifyBody)
        }
    }
}
