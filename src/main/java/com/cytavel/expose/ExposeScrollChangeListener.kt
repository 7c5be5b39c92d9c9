/*
 * Keeps a set of every ExposeViewAdapter in the window's view tree and, on each scroll, tells each
 * one whether its rect is visible. onGlobalLayout rebuilds the set, so the set is empty and
 * scrolling does nothing until the first layout pass. The walk starts at the root view of the
 * scrolled view's first child, so adapters outside the scroll view are collected too.
 */
package com.cytavel.expose

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import java.util.HashSet

class ExposeScrollChangeListener<T : ViewGroup>(scrollView: T) :
    ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Null when the scroll view has no child; then refreshExposeViews never fills the set.
     */
    private val container = scrollView.getChildAt(0) as ViewGroup?
    private var childCount = 0

    private val exposableViews = HashSet<View>()

    private fun refreshExposeViews() {
        container?.let {
            childCount = it.childCount
            exposableViews.clear()
            collectExposeViews(it.rootView)
        }
    }

    private fun collectExposeViews(rootView: View?) {
        if (rootView == null) return
        if (rootView is ExposeViewAdapter) {
            // Children can be added both here and by their parent's loop. The set keeps one entry
            // each and is cleared before every walk.
            exposableViews.add(rootView)
        }
        if (rootView is ViewGroup) {
            val size = rootView.childCount
            for (i in 0 until size) {
                rootView.getChildAt(i)?.apply {
                    if (this is ExposeViewAdapter) {
                        exposableViews.add(this)
                    }
                    if(this is ViewGroup){
                        collectExposeViews(this)
                    }
                }
            }
        }
    }

    override fun onGlobalLayout() {
        val time1 = System.currentTimeMillis()
        refreshExposeViews()
        val time2 = System.currentTimeMillis()
        // Logs the walk's duration in milliseconds on every global layout.
        Log.i("expose","timeCoast:"+(time2-time1))
    }

    override fun onScrollChanged() {
        exposableViews.forEach {
            // Elements are added only after an ExposeViewAdapter check, so this cast holds.
            it as ExposeViewAdapter
            val isVisible = it.isVisibleRect()
            it.onVisibleChange(isVisible)
        }
    }
}
