/*
 * Keeps one process-wide set of push-message observers and passes a change type to each. Callers
 * register with addObserver, trigger notifyObservers, and unregister with removeObserver.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg.observer

/**
 * 消息通知通用
 * 消息红点通知发送业务处理
 */
object UserPushMsgChangeObserversHolder {
    /**
     * A set, so adding the same observer twice keeps one entry and it is notified once.
     */
    private val observers = mutableSetOf<IUserPushMsgChangeObserver>()

    fun getObservers(): Set<IUserPushMsgChangeObserver> {
        return this.observers
    }

    fun notifyObservers(type: Int) {
        observers.forEach { observer ->
            observer.onUserPushMsgChange(type)
        }
    }

    fun addObserver(observer: IUserPushMsgChangeObserver) {
        observers.add(observer)
    }

    fun removeObserver(observer: IUserPushMsgChangeObserver) {
        observers.remove(observer)
    }
}
