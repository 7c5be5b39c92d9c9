/*
 * Provides a list item whose layout is inflated off the main thread by AsyncLayoutInflater into a
 * placeholder FrameLayout, so the RecyclerView gets a view at once. onCreate builds the
 * placeholder and starts inflation, and the lazily built SimpleViewAdapter always hands out that
 * same placeholder. Until the inflated child is attached, the show callback and posted actions are
 * held back. They then run inside the inflate callback, in that order.
 */
package com.cytavel.adapter.compose.async

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.LayoutEntity
import com.cytavel.adapter.compose.LayoutType
import com.cytavel.adapter.compose.widget.SimpleViewAdapter

/**
 * 支持异步加载ItemView的基类
 * 默认使用SimpleViewAdapter
 */
abstract class BaseAsyncView : BaseView() {

    /**
     * Placeholder root set in onCreate; it is lateinit, so touching it earlier, including through
     * postAction or show, throws.
     */
    lateinit var mView: View

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    private var onShow: ((View) -> Unit)? = null

    private val adapterLazy = lazy {
        val adapter = SimpleViewAdapter { mView }
        // When the adapter reports the view as visible, refreshComplete runs and sets showView to
        // true.
        adapter.visibleInvoke = {
            if (it) {
                refreshComplete()
            }
        }
        adapter.simpleViewName = adapter.javaClass.simpleName
        adapter
    }

    private var pendingActions: MutableList<() -> Unit>? = null

    /**
     * hasChildViews and the inflate callback cast the root to ViewGroup, so an override must
     * return one.
     */
    protected open fun createRootView(): View = context?.run {
        FrameLayout(this).apply {
            layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    } ?: View(context)

    protected open fun onViewInflated(view: View) {}

    final override val adapter: RecyclerView.Adapter<*> get() = getSimpleAdapter()

    fun getSimpleAdapter() = adapterLazy.value

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onCreate() {
        super.onCreate()
        mView = createRootView()
        inflateAsync(getLayoutId())
    }

    override fun refreshComplete() {
        super.refreshComplete()
        getSimpleAdapter().showView = true
    }
    /**
     * 异步加载
     */
    private fun inflateAsync(@LayoutRes id: Int) {
        context?.run {
            AsyncLayoutInflater(this).inflate(id, null) { v, _, p ->
                (mView as ViewGroup).addView(v, -1, -2)
                onViewInflated(v)
                show(onShow)
                runPendingActions()
            }
        }
    }

    private fun hasChildViews(): Boolean = (mView as ViewGroup).childCount > 0

    private fun runPendingActions() {
        pendingActions?.run {
            forEach {
                it.invoke()
            }
            clear()
        }
    }

    /**
     * Runs the action now if the layout is attached, otherwise queues it; queued actions run once,
     * in posting order, right after inflation, and are then cleared.
     */
    fun postAction(action: () -> Unit) {
        if (hasChildViews()) { //是否已经inflate了View
            action.invoke()
        } else {
            if (pendingActions == null) {
                pendingActions = arrayListOf()
            }
            pendingActions?.add(action)
        }
    }

    /**
     * 保存回调,View已inflate时立即回调
     */
    fun show(onShow: ((View) -> Unit)? = null) {
        // Replaces any earlier callback, and null clears it; the callback receives the placeholder
        // root, not the inflated child.
        this.onShow = onShow
        if (hasChildViews()) {
            onShow?.invoke(mView)
        }
    }
}
