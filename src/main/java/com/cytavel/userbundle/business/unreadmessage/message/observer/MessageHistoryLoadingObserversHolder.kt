package com.cytavel.userbundle.business.unreadmessage.message.observer

/** Tells whoever shows the message center's loading state when a list starts and ends loading. */
object MessageHistoryLoadingObserversHolder {

    private val observers = mutableSetOf<(Boolean) -> Unit>()

    fun addObserver(observer: (Boolean) -> Unit) {
        observers.add(observer)
    }

    fun removeObserver(observer: (Boolean) -> Unit) {
        observers.remove(observer)
    }

    fun notifyLoading(loading: Boolean) {
        observers.toList().forEach { it(loading) }
    }
}
