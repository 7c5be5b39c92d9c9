package com.cytavel.ads.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** A part of the ads' view-model layer that has a lifecycle for observers of its data; by default the app's process. */
interface IMvmView {
    val lifecycleOwner: LifecycleOwner
        get() = ProcessLifecycleOwner.get()
}
