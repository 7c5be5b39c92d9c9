/*
 * Kotlin extensions and Java-callable helpers for Android views: context resource lookups, delayed
 * posts, click debouncing through UiUtils.isFastClick, layout-param edits, one-shot layout and
 * attach callbacks, and many visibility aliases. Each layout or attach listener removes itself
 * before running the action, so the action fires once. Top-level functions that take a nullable
 * View do nothing on null.
 */
package com.cytavel.hitchplatform.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.cytavel.mapbundle.util.UiUtils

fun View.getColorValue(colorId: Int): Int {
    return ContextCompat.getColor(this.context, colorId)
}

fun View.getStringRes(resId: Int): String {
    return this.context.getString(resId)
}

fun View.getFormattedString(resId: Int, vararg formatArgs: Any): String {
    return this.context.getString(resId, *formatArgs)
}

/**
 * The returned Runnable is the one posted, so passing it to removeCallbacks cancels the action
 * before delay milliseconds pass.
 */
fun View.runDelayed(delay: Long, action: () -> Unit): Runnable {
    val runnable = Runnable(action)
    postDelayed(runnable, delay)
    return runnable
}

inline fun runNoQuickClick(delta: Long = 500, f: () -> Unit) {
    if (!UiUtils.isFastClick(delta)) {
        f()
    }
}

/**
 * Clicks that do nothing if clicked multiple times quickly
 */
fun noQuickClick(fastClickTime: Long = 500, click: (view: View) -> Unit): (view: View) -> Unit {
    // The fast-click check runs on every click of the returned listener, not once when the
    // listener is built.
    return {
        if (!UiUtils.isFastClick(fastClickTime)) {
            click.invoke(it)
        }
    }
}

inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParamsIfPresent(
    block: T.() -> Unit
) {
    // A safe cast: when the params are null or of another type, nothing changes and block never
    // runs.
    val layoutParams = layoutParams as? T
    layoutParams?.apply {
        block(this)
        setLayoutParams(this)
    }
}

inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(
    block: T.() -> Unit
) {
    // Unlike updateLayoutParamsIfPresent, this cast throws when the params are null or not a T.
    val layoutParams = layoutParams as T
    block(layoutParams)
    // Setting the params back makes the view request a new layout; editing the object alone would
    // not.
    setLayoutParams(layoutParams)
}

/**
 * Executes block when view is laid out
 */
inline fun View.doOnLaidOut(
    crossinline action: (view: View) -> Unit
) {
    // A view that was laid out but has a layout pending could report stale sizes, so it waits for
    // the next layout pass instead.
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        action(this)
    } else {
        doOnNextLayout { action(it) }
    }
}

/**
 * Executes block on the view's next layout
 */
inline fun View.doOnNextLayout(
    crossinline action: (view: View) -> Unit
) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removing first keeps the listener one-shot, so a layout triggered by action does not
            // call it again.
            view.removeOnLayoutChangeListener(this)
            action(view)
        }
    })
}

/**
 * Executes block when view is attached
 */
inline fun View.doOnAttached(
    crossinline action: (view: View) -> Unit
) {
    // When the view is already attached, action runs at once on the calling thread and no listener
    // is added.
    if (ViewCompat.isAttachedToWindow(this)) {
        action(this)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                this@doOnAttached.removeOnAttachStateChangeListener(this)
                action(v)
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
    }
}

/**
 * Executes block when view is detached
 */
inline fun View.doOnDetached(
    crossinline action: (view: View) -> Unit
) {
    // A view that was never attached also counts as detached, so action runs at once.
    if (!ViewCompat.isAttachedToWindow(this)) {
        action(this)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                this@doOnDetached.removeOnAttachStateChangeListener(this)
                action(v)
            }
        })
    }
}

val View.isVisible: Boolean
    get() = this.visibility == View.VISIBLE

fun View.setVisibleOrGone(visible: Boolean) {
    this.visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/** The visibility check of the property, for callers that call it as a function. */
@JvmName("isVisibleView")
fun View.isVisible(): Boolean = visibility == View.VISIBLE

@JvmName("setVisibleOrGoneView")
fun setVisibleOrGone(view: View?, visible: Boolean) {
    view?.setVisibleOrGone(visible)
}

fun View.makeVisible() {
    this.visibility = View.VISIBLE
}

/**
 * INVISIBLE keeps the view's space in the layout, while GONE frees it.
 */
fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.makeGone() {
    this.visibility = View.GONE
}

@JvmName("makeGoneView")
fun makeGone(view: View?) {
    view?.visibility = View.GONE
}

@JvmName("makeVisibleView")
fun makeVisible(view: View?) {
    view?.visibility = View.VISIBLE
}

@JvmName("makeInvisibleView")
fun makeInvisible(view: View?) {
    view?.visibility = View.INVISIBLE
}

fun View.setPaddingAll(padding: Int) {
    setPadding(padding, padding, padding, padding)
}

/**
 * An INVISIBLE view is neither isVisible nor isGone.
 */
val View.isGone: Boolean
    get() = this.visibility == View.GONE

fun View.visible() {
    this.visibility = View.VISIBLE
}

/** Visibility as a property: true shows the view, false hides it with GONE. */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    /**
     * The setter's default JVM name would be setVisible(View, boolean), which the setVisible
     * function below already takes.
     */
    @JvmName("setVisibleProperty") set(value) = setVisibleOrGone(value)

fun View.gone() {
    this.visibility = View.GONE
}

/**
 * false hides with GONE, like setVisibleOrGone.
 */
fun View.setVisible(visible: Boolean) = setVisibleOrGone(visible)

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

@JvmName("showView")
fun show(view: View?) {
    view?.show()
}

@JvmName("hideView")
fun hide(view: View?) {
    view?.hide()
}
