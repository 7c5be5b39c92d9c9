/*
 * View extensions for exposure tracking: the visibility and overlap tests used by ExposeChecker,
 * registration of ExposeScrollChangeListener on scroll containers, and lookup of an exposure
 * layout by its shared id.
 */
@file:JvmName("ExposeCheckerKt")

package com.cytavel.expose

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import com.cytavel.hellobikeatlas.R

/**
 * Scans the children by identity; if the view is not a child of parent the loop runs out and
 * childCount is returned.
 */
fun View.indexOfViewInParent(parent: ViewGroup): Int {
    var i = 0
    while (i < parent.childCount) {
        if (parent.getChildAt(i) == this) {
            break
        }
        ++i
    }
    return i
}

fun ScrollView.setExposeScrollerListener() {
    // One listener is registered for both scroll changes and global layouts, so it is called after
    // scrolls and after layout passes.
    val onScrollChangedListener = ExposeScrollChangeListener<ScrollView>(this)
    viewTreeObserver.run {
        addOnScrollChangedListener(onScrollChangedListener)
        addOnGlobalLayoutListener(onScrollChangedListener)
    }
}

fun NestedScrollView.setExposeScrollerListener() {
    val onScrollChangedListener = ExposeScrollChangeListener<NestedScrollView>(this)
    viewTreeObserver.run {
        addOnScrollChangedListener(onScrollChangedListener)
        addOnGlobalLayoutListener(onScrollChangedListener)
    }
}

/**
 * True when any part of the view is on screen, however small.
 */
fun View.isVisibleRect(): Boolean {
    val r = Rect()
    return this.getLocalVisibleRect(r)
}

/**
 * Returns true when the view is covered: not fully on screen, an ancestor not VISIBLE, or a
 * later-drawn sibling at any level intersecting it. Example: a measured height of 200 with only
 * 150 px visible fails the size test and counts as covered.
 */
fun View.isCovered(): Boolean {
    val r = Rect()
    var isVisibleRect = getLocalVisibleRect(r)
    val isVisibleHeight = r.bottom - r.top >= measuredHeight
    val isVisibleWidth = r.right - r.left >= measuredWidth
    if (!(isVisibleRect && isVisibleWidth && isVisibleHeight)) {
        isVisibleRect = false
    } else {
        var current: View = this
        walk@ while (current.parent is ViewGroup) {
            val currentParent = current.parent as ViewGroup
            if (currentParent.visibility != View.VISIBLE) {
                isVisibleRect = false
                break
            }

            // Siblings drawn after this view may overlap it
            val indexOfView = current.indexOfViewInParent(currentParent)
            for (i in indexOfView + 1 until currentParent.childCount) {
                val viewNew = Rect()
                current.getGlobalVisibleRect(viewNew)

                val otherView = currentParent.getChildAt(i)
                val otherNew = Rect()
                otherView.getGlobalVisibleRect(otherNew)

                if (Rect.intersects(viewNew, otherNew)) {
                    isVisibleRect = false
                    break@walk
                }
            }
            current = currentParent
        }
    }

    return !isVisibleRect
}

/**
 * Searches this view and its descendants for R.id.expose_layout and returns the match only if it
 * implements ExposeViewAdapter.
 */
fun View.findExposeView(): ExposeViewAdapter? {
    findViewById<ViewGroup>(R.id.expose_layout)?.apply {
        if (this is ExposeViewAdapter) {
            return this
        }
    }
    return null
}
