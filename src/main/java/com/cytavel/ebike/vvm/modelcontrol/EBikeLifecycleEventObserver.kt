/*
 * Observer that passes an EBikeNotifyEvent's content to the callback only on its first read. Null
 * events, already-handled events and null content are all skipped.
 */
package com.cytavel.ebike.vvm.modelcontrol

import androidx.lifecycle.Observer

class EBikeLifecycleEventObserver<T: Any?>(private val onEventUnhandledContent: (T) -> Unit): Observer<EBikeNotifyEvent<out T>> {

    override fun onChanged(event: EBikeNotifyEvent<out T>?) {
        event?.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
