/*
 * Visibility helpers for navigation views: show, hide as GONE, make INVISIBLE, toggle by a flag,
 * and query the state. A separate helper resizes a view to a 44dp square.
 */
package com.cytavel.map.navigator.utils

import android.view.View

fun View.hideView() {
    this.visibility = View.GONE
}

fun View.setViewInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.showView() {
    this.visibility = View.VISIBLE
}

fun View.showOrHideView(isShow: Boolean) {
    if (isShow) showView() else hideView()
}

val View.isViewShown: Boolean
    get() = this.visibility == View.VISIBLE

/**
 * INVISIBLE counts as neither shown nor hidden here, so isViewShown and isViewHidden can both be
 * false at once.
 */
val View.isViewHidden: Boolean
    get() = this.visibility == View.GONE

/**
 * Sizes a navigation button like the zoom buttons (44dp square), for the custom-margin layout.
 */
fun adaptView(view: View) {
    val size = DensityUtils.dp2px(view.context, 44F)
    // A view with no layout params is left unchanged; assigning the params back makes the view lay
    // itself out again.
    view.layoutParams?.let {
        it.width = size
        it.height = size
        view.layoutParams = it
    }
}
