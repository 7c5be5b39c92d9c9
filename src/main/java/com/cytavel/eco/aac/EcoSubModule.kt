/*
 * Forms the base for page sub-modules that borrow their host's lifecycle and view-model store, so
 * view models and observers tied to a module live and die with the host. A module also observes
 * the host lifecycle once ModuleManager registers it, and its onDestroy drops its view references.
 * Views come from inflating a layout into parentView or from setRootView.
 */
package com.cytavel.eco.aac

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.eco.aac.view.EcoViewDelegate

abstract class EcoSubModule constructor(
    private val lifecycleOwner: LifecycleOwner,//通过持有Host的生命周期实现联动
    private val viewModelStoreOwner: ViewModelStoreOwner,
    var parentView: ViewGroup?
) : LifecycleOwner, ViewModelStoreOwner, DefaultLifecycleObserver {

    @JvmField
    var rootView: View? = null
    var layoutRes: Int = 0
    var moduleManager: ModuleManager? = null
    var active: Boolean = true

    /**
     * Observers go onto the host's lifecycle, since lifecycle delegates to it.
     */
    fun <T : LifecycleObserver> addObservers2(vararg observers: T) {
        observers.forEach {
            lifecycle.addObserver(it)
        }
    }

    fun <T : LifecycleObserver> removeObservers2(vararg observers: T) {
        observers.forEach {
            // Removed sub-modules get onDestroy with this module as owner first, which clears
            // their view references.
            if (it is EcoSubModule) it.onDestroy(this)
            lifecycle.removeObserver(it)
        }
    }

    fun getViewDelegate(): EcoViewDelegate {
        return EcoViewDelegate(rootView)
    }

    fun bindModuleManager(moduleManager: ModuleManager) {
        this.moduleManager = moduleManager
    }

    open fun setContentView(context: Context, @LayoutRes layoutRes: Int) {
        val parent = parentView ?: throw IllegalArgumentException(" parentView must not be null if you call setContentView ")
        inflateContentView(context, layoutRes, parent)
    }

    open fun inflateContentView(context: Context, @LayoutRes layoutRes: Int, parentView: ViewGroup) {
        // Inflating the same layout twice is skipped; layoutRes starts at 0, so the first real
        // layout always inflates.
        if (this.layoutRes == layoutRes) return
        this.parentView = parentView
        if (parentView.childCount > 0) {
            parentView.removeAllViews()
        }
        // With attachToRoot true, inflate returns parentView itself, so rootView is the parent,
        // not the layout's own root.
        this.rootView = LayoutInflater.from(context).inflate(layoutRes, parentView, true)
        this.layoutRes = layoutRes
    }

    fun setRootView(rootView: View) {
        this.rootView = rootView
    }

    // 释放对视图的引用
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        rootView = null
        parentView = null
    }

    override fun getViewModelStore(): ViewModelStore = viewModelStoreOwner.viewModelStore
    override fun getLifecycle(): Lifecycle = lifecycleOwner.lifecycle
}
