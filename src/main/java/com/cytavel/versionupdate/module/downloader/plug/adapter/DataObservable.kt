/*
 * Broadcasts change and exception events to each registered IObserver while holding the observer
 * list's lock, so registration cannot interleave with a broadcast.
 */
package com.cytavel.versionupdate.module.downloader.plug.adapter

import android.database.Observable

class DataObservable : Observable<IObserver>() {
    fun notifyChanged() {
        synchronized(mObservers) {
            // Walks backwards so an observer that unregisters itself inside its callback does not
            // shift entries not yet visited.
            for (i in mObservers.indices.reversed()) {
                mObservers[i].onChanged()
            }
        }
    }

    fun notifyException(e: Exception) {
        synchronized(mObservers) {
            for (i in mObservers.indices.reversed()) {
                mObservers[i].onException(e)
            }
        }
    }
}
