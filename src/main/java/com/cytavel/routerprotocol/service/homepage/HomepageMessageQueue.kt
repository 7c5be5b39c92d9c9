package com.cytavel.routerprotocol.service.homepage

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The homepage's message queue: requests run one at a time, higher priority first and equal ones in
 * the order they came. A running request holds the queue until it calls detachQueue, which releases
 * it to the next one. Nothing runs before the homepage starts the queue with its page, nor once
 * that page is destroyed: requests then wait for the next page that starts it.
 */
class HomepageMessageQueue {
    private val pending = mutableListOf<HomepageMessageRequest>()
    private var current: HomepageMessageRequest? = null
    private var page: WeakReference<Context>? = null

    /** The homepage shows: waiting requests run on it from now on. */
    fun start(context: Context) {
        page = WeakReference(context)
        runNext()
    }

    /** Queues the request; a waiting one with the same key is replaced. */
    fun addMessage(request: HomepageMessageRequest) {
        pending.remove(request)
        val index = pending.indexOfFirst { it < request }
        pending.add(if (index < 0) pending.size else index, request)
        runNext()
    }

    fun enqueue(request: HomepageMessageRequest) = addMessage(request)

    /** The caller shows this message itself, so the waiting one is dropped to avoid showing it twice. */
    fun addMessage(key: String) = removeMessage(key)

    fun removeMessage(key: String) {
        pending.removeAll { it.key() == key }
    }

    /** The waiting request with this key runs next. */
    fun postMessage(key: String) {
        val request = pending.firstOrNull { it.key() == key } ?: return
        pending.remove(request)
        pending.add(0, request)
        runNext()
    }

    /** The running request is done; the next one runs. */
    fun release() {
        current = null
        runNext()
    }

    private fun runNext() {
        val context = page?.get()?.takeUnless { it is Activity && it.isDestroyed } ?: return
        if (current != null || pending.isEmpty()) return
        val request = pending.removeAt(0)
        current = request
        request.setQueue(this)
        request.setContext(context)
        request.execute()
        request.handle()
    }
}
