/*
 * Base class for homepage message requests. Subclasses supply a key and the execute and handle
 * steps, and this class carries a priority, an optional Context and the owning
 * HomepageMessageQueue. Ordering uses priority only, while equality and hashing use key only.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

abstract class HomepageMessageRequest:Comparable<HomepageMessageRequest> {
    private var priority:Int = 0
    @JvmField
    protected var context: Context? = null
    private var queue:HomepageMessageQueue? = null

    abstract fun key():String
    abstract fun execute()
    abstract fun handle()

    /**
     * Sorts in ascending order. Priority 1 against 5 gives a negative result, so lower numbers
     * come first, and the default priority is 0.
     */
    fun comparePriority(request: HomepageMessageRequest): Int {
        return priority.compareTo(request.priority)
    }

    fun setPriority(priority: Int) {
        this.priority = priority
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun setQueue(queue: HomepageMessageQueue?) {
        this.queue = queue
    }

    fun getContext(): Context? {
        return context
    }

    fun getPriority(): Int {
        return priority
    }

    fun getQueue(): HomepageMessageQueue? {
        return queue
    }

    /**
     * Asks the queue to release before dropping the reference. With no queue set, this only clears
     * the field.
     */
    fun detachQueue() {
        queue?.release()
        queue = null
    }

    override fun compareTo(other: HomepageMessageRequest): Int =
        comparePriority(other)

    /**
     * Two requests with the same key are equal even if their priorities differ, so a hashed set
     * keeps only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomepageMessageRequest) return false
        if (key() != other.key()) return false
        return true
    }

    override fun hashCode(): Int {
        return key().hashCode()
    }
}
