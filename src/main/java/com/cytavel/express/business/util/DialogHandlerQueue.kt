/*
 * Shows queued dialog actions one at a time on an Activity, picking the highest-priority pending
 * entry each time. showNext runs an entry's callback and sets isShowing. dismissCurrent removes
 * that entry and advances. An entry stays queued while shown.
 */
package com.cytavel.express.business.util

import android.app.Activity

class DialogHandlerQueue(context: Activity) {
    var activity: Activity = context
    private val entities = arrayListOf<QueueEntity>()
    private var current = QueueEntity()

    @Volatile
    var isShowing = false
        private set

    fun enqueue(entity: QueueEntity?, canClose: Boolean = true) {
        // Entries without a callback are dropped; with the default canClose the caller must call
        // showNext to display anything.
        if (entity?.callback == null) return
        entities.add(entity)
        if (!canClose) {
            showNext()
        }
    }

    fun showNext() {
        if (entities.size > 0 && !isShowing) {
            isShowing = true
            if (activity.isDestroyed || activity.isFinishing) {
                clearQueue()
                isShowing = false
                return
            }
            // Ties go to the earliest enqueued: A=1, B=3, C=3 show B, then C, then A.
            val entity = entities.maxByOrNull { it.priority }!!
            entity.let {
                current = it
                it.callback?.invoke()
            }
        }
    }

    fun dismissCurrent() {
        // Removal is by identity; before anything was shown, current is a placeholder and nothing
        // is removed.
        entities.remove(current)
        isShowing = false
        showNext()
    }

    fun clearQueue() {
        entities.clear()
    }
}
