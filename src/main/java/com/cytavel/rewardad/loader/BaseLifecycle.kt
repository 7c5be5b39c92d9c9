package com.cytavel.rewardad.loader

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Holds the context weakly until releaseResources, after which context reads null.
 */
open class BaseLifecycle(context: Context) {
    private var contextRef: WeakReference<Context>? = WeakReference(context)

    val context: Context?
        get() = contextRef?.get()

    open fun releaseResources() {
        contextRef?.clear()
        contextRef = null
    }
}
