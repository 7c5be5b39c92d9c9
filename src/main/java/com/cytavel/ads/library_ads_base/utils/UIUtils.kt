/*
 * Gathers view and context helpers used around ad display. insertRootToContentView and
 * removeRootFromContentView work as a pair: the first moves every child of a container into a root
 * and adds that root to the container, the second moves the root's children back and removes the
 * root. findActivity and checkActivity resolve a usable Activity from a Context.
 */
package com.cytavel.ads.library_ads_base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

object UIUtils {

    fun checkActivity(activity: Activity?) : Boolean {
        if (activity == null) {
            return false
        }

        if (activity.isFinishing) {
            return false
        }

        return !activity.isDestroyed
    }

    /**
     * Returns the context if it is an Activity, else follows at most level baseContext links; with
     * the default 2, an Activity behind two wrappers is found, one behind three gives null.
     */
    fun findActivity(context: Context?, level: Int = 2) : Activity? {

        if (context == null) {
            return null
        }

        if (context is Activity) {
            return context
        }

        if (context !is ContextWrapper) {
            return null
        }

        var cw: ContextWrapper? = context
        for (i in 0 until level) {

            if (cw !is ContextWrapper) {
                return null
            }

            if (cw.baseContext is Activity) {
                return cw.baseContext as Activity
            }
            // A baseContext that is not a ContextWrapper becomes null, so the next pass returns
            // null.
            cw = cw.baseContext as? ContextWrapper
        }

        return null
    }

    //把根View插入到contentView的父View中去
    fun insertRootToContentView(contentContainer: ViewGroup?, rootView: ViewGroup?) {
        if (contentContainer == null || rootView == null) {
            return
        }
        // An empty container returns here, so the root is not added in that case.
        if (contentContainer.childCount == 0) {
            return
        }
        // each removal shifts the remaining children down, so always take the first one
        for (i in 0 until contentContainer.childCount) {
            val childAt = contentContainer.getChildAt(0)
            if (childAt != null) {
                contentContainer.removeView(childAt)
                rootView.addView(childAt)
            }
        }

        // Added after the loop, the root becomes the container's only child.
        contentContainer.addView(rootView)
    }

    //然根View从contentView的父View 中移除
    fun removeRootFromContentView(contentContainer: ViewGroup?, rootView: View?) {
        if (contentContainer == null || rootView == null) {
            return
        }

        if (rootView is ViewGroup) {
            // An empty root ViewGroup returns before removal and stays in the container, while a
            // root that is not a ViewGroup skips to removal.
            if (rootView.childCount == 0) {
                return
            }

            // each removal shifts the remaining children down, so always take the first one
            for (i in 0 until rootView.childCount) {
                val childAt = rootView.getChildAt(0)
                if (childAt != null) {
                    rootView.removeView(childAt)
                    contentContainer.addView(childAt)
                }
            }
        }

        contentContainer.removeView(rootView)
    }

    fun safeToInt(s: String?): Int {
        var result = 0
        if (s.isNullOrEmpty()) {
            return result
        }
        try {
            // Parsing through BigDecimal drops the fraction, so "3.9" gives 3 and "-3.9" gives -3;
            // text that does not parse gives 0.
            result = s.toBigDecimalOrNull()?.toInt() ?: 0
        } catch (e: Exception) {

        }
        return result
    }
}
