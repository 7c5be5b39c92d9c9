package com.cytavel.hitchplatform.utils

import org.greenrobot.eventbus.EventBus

/**
 * Acts only when the check returns false; unregister acts only when it returns true.
 */
fun register(subscriber: Any) {
    if (!EventBus.a().b(subscriber)) {
        EventBus.a().a(subscriber)
    }
}

fun unregister(subscriber: Any) {
    if (EventBus.a().b(subscriber)) {
        EventBus.a().c(subscriber)
    }
}
