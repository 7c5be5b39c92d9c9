/*
 * Holds a view's inflated root and parent container, and borrows its lifecycle and view model
 * store from the owners passed in, so lifecycle-aware code can treat it as a full owner.
 */
package com.cytavel.vehicle.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

abstract class AssociateView(private val lifecycleOwner: LifecycleOwner,
                             private val viewModelStoreOwner: ViewModelStoreOwner) : DefaultLifecycleObserver, LifecycleOwner, ViewModelStoreOwner {
    protected var container: ViewGroup? = null
        private set
    var rootView: View? = null
        private set

    fun inflate(context: Context, layoutId: Int, container: ViewGroup) {
        this.container = container
        // attachToRoot is true, so the layout is added to container and the returned view is
        // container itself, not the layout's top view.
        rootView = LayoutInflater.from(context).inflate(layoutId, container, true)
    }


    /**
     * Lets a caller supply a built view instead of inflating; container keeps its earlier value.
     */
    fun setRootView(rootView: View) {
        this.rootView = rootView
    }


    protected fun setContainer(container: ViewGroup?) {
        this.container = container
    }

    /**
     * View models live in the owner's store, so they are shared with it and outlive this object.
     */
    override fun getViewModelStore(): ViewModelStore {
        return viewModelStoreOwner.viewModelStore
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleOwner.lifecycle
    }
}
