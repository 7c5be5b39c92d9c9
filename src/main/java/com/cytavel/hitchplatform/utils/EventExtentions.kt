/*
 * Registers and unregisters subscribers on the default EventBus only when the state must change,
 * since EventBus throws when a subscriber registers twice.
 */
package com.cytavel.hitchplatform.utils

import org.greenrobot.eventbus.EventBus

fun register(subscriber: Any) {
    if (!EventBus.getDefault().isRegistered(subscriber)) {
        EventBus.getDefault().register(subscriber)
    }
}

fun unregister(subscriber: Any) {
    if (EventBus.getDefault().isRegistered(subscriber)) {
        EventBus.getDefault().unregister(subscriber)
    }
}

/** register(this), for the callers that subscribe themselves. */
@JvmName("registerSelf")
fun Any.register() = register(this)

/**
 * Renamed on the JVM because this extension and unregister(Any) would otherwise both compile to a
 * static unregister(Object).
 */
@JvmName("unregisterSelf")
fun Any.unregister() = unregister(this)
