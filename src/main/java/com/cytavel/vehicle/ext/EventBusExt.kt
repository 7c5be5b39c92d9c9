package com.cytavel.vehicle.ext

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

/** Registers this page's subscriber methods on the default EventBus until the page is destroyed. */
fun LifecycleOwner.bindEventBus() {
    val bus = EventBus.getDefault()
    if (!bus.isRegistered(this)) bus.register(this)
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            bus.unregister(owner)
        }
    })
}
