package com.cytavel.userbundle.business.unreadmessage

import com.cytavel.user.service.services.message.IMessageChangeObserver

object MessageChangeObserversHolder {

    private val observers = mutableSetOf<IMessageChangeObserver>()

    /**
     * Returns the live set, not a snapshot.
     */
    fun getObservers(): Set<IMessageChangeObserver> {
        return observers
    }

    fun notifyMessageCountChange(unReadCnt: Int, hasUnReadMsg: Boolean) {
        observers.forEach {
            it.onMessageCountChange(unReadCnt, hasUnReadMsg)
        }
    }

    fun addObserver(observer: IMessageChangeObserver) {
        // The new observer gets the current count and unread flag at once, so it starts in sync
        // even if no change is ever broadcast.
        observer.onMessageCountChange(MessageReposity.getUnreadCount(), MessageReposity.hasUnreadMessage())
        observers.add(observer)
    }

    fun removeObserver(observer: IMessageChangeObserver) {
        observers.remove(observer)
    }
}
