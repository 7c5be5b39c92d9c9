/*
 * Wraps a plain callback in a lifecycle observer that runs it when the observed owner reaches
 * ON_DESTROY.
 */
package com.cytavel.platform.scan.v2.booltooth

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal class SimpleLifecycleObserver(private val onDestroyAction: () -> Unit) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        onDestroyAction()
    }
}
