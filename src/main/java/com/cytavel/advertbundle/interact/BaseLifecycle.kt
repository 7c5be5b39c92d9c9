/*
 * Base class for objects that follow an Android lifecycle without holding their context strongly.
 * The constructor keeps the context in a WeakReference and, when that context is a LifecycleOwner,
 * registers itself as an observer. The private annotated methods forward lifecycle events to
 * overridable hooks, and onDestroy unregisters the observer.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.utils.log
import com.cytavel.advertbundle.utils.logDebug
import java.lang.ref.WeakReference

open class BaseLifecycle : LifecycleObserver {

    /**
     * 上下文
     */
    private val contextRef: WeakReference<Context>

    /**
     * 销毁标记
     */
    private var destroyed: Boolean = false

    constructor(context: Context) {
        contextRef = WeakReference(context)
        val owner = lifecycleOwner
        if (owner == null) logDebug("context 建议使用 lifecycleOwner")
        if (owner == null) return
        // addObserver runs on the main thread; from other threads it is posted, and no events
        // arrive until that post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.lifecycle.addObserver(this)
        } else {
            Handler(Looper.getMainLooper())
                .post { owner.lifecycle.addObserver(this) }
        }
    }

    /**
     * Recomputed from the weak context on every access, so it becomes null once the context is
     * collected, and onDestroy then has no owner to remove the observer from.
     */
    private val lifecycleOwner: LifecycleOwner?
        get() {
            val out = context
            return out as? LifecycleOwner
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        onDestroy()
    }

    /**
     * Subclasses must call super, since this is where the observer is removed.
     */
    @CallSuper
    protected open fun onDestroy() {
        log("onDestroy")
        destroyed = true
        val owner = lifecycleOwner
        owner?.apply { lifecycle.removeObserver(this@BaseLifecycle) }
    }

    /**
     * Null once the context has been garbage collected, which is why callers check it before use.
     */
    protected val context: Context?
        get() {
            return contextRef.get()
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        onResume()
    }

    @CallSuper
    protected open fun onResume() {
        log("onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        onStop()
    }

    @CallSuper
    protected open fun onStop() {
        log("onStop")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        onPause()
    }

    @CallSuper
    protected open fun onPause() {
        log("onPause")
    }

}
