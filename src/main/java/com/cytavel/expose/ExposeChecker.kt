/*
 * Times how long a view has been shown since markStartTime and decides whether that span counts as
 * an exposure. The view must pass either the covered test or the visible-rect test, and the span
 * must exceed 1.5 seconds.
 */
package com.cytavel.expose

import android.util.Log
import android.view.ViewGroup

class ExposeChecker {

    private var startTime: Long = 0

    var duration = 0.0f
    var isCovered = false

    fun checkExposeCovered(view: ViewGroup): Boolean {
        // Example: marked at 10000 ms and checked at 11600 ms gives 1.6 s, which passes; at 11400
        // ms it gives 1.4 s, which fails.
        duration = (System.currentTimeMillis() - startTime) / 1000.0f
        isCovered = view.isCovered()
        Log.i("ExposeFrameLayout", "viewText:${view.hashCode()} viewCover:${isCovered}")
        return !isCovered && duration > 1.5f
    }

    fun checkExposeVisible(view: ViewGroup): Boolean {
        duration = (System.currentTimeMillis() - startTime) / 1000.0f
        val isVisible = view.isVisibleRect()
        Log.i("ExposeFrameLayout", "viewText:${view.hashCode()} viewCover:${isVisible}")
        return isVisible && duration > 1.5f
    }


    fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

}
