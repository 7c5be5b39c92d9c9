// Stand-in for the H5 offline SDK's event hub (com.cytavel.h5offline, not served): keeps the
// listeners and tells them of the offline pages' start and finish.
package com.cytavel.h5offline.core.event

import android.webkit.WebView
import com.cytavel.h5offline.core.vo.OfflinePkg
import java.util.concurrent.CopyOnWriteArrayList

class OfflineEventManager private constructor() {

    private val listeners = CopyOnWriteArrayList<IOfflineEventListener>()

    /** Adds a listener once; a first one goes ahead of those already there. */
    fun registerListener(listener: IOfflineEventListener?, first: Boolean) {
        if (listener == null || listeners.contains(listener)) return
        if (first) listeners.add(0, listener) else listeners.add(listener)
    }

    fun unregisterListener(listener: IOfflineEventListener?) {
        listeners.remove(listener)
    }

    fun dispatchPageStarted(view: WebView, url: String, pkg: OfflinePkg?) {
        listeners.forEach { it.onPageStarted(view, url, pkg) }
    }

    fun dispatchPageFinished(view: WebView, url: String, pkg: OfflinePkg?) {
        listeners.forEach { it.onPageFinished(view, url, pkg) }
    }

    companion object {
        private val INSTANCE = OfflineEventManager()

        @JvmStatic
        fun getInstance(): OfflineEventManager = INSTANCE
    }
}
