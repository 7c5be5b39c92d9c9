/*
 * Vertical LinearLayoutManager whose smoothScrollToPosition runs a custom scroller. That scroller
 * brings the target item to the top edge and moves at 10ms per inch instead of
 * LinearSmoothScroller's default of 25ms per inch. The outer manager supplies the scroll direction
 * to the inner scroller, so the inner class needs its enclosing instance.
 */
package com.cytavel.poi.business.search.city.view

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class HLPHPOILinearLayoutManager(context: Context) :
    androidx.recyclerview.widget.LinearLayoutManager(context, VERTICAL, false) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller =
            HLPHPOITopLinearSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    private inner class HLPHPOITopLinearSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        /**
         * Direction comes from the outer manager, based on whether the target is before or after
         * the first visible item.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@HLPHPOILinearLayoutManager.computeScrollVectorForPosition(targetPosition)
        }

        /**
         * Aligns the target's top with the list's top, whether the scroll runs upward or downward.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        /**
         * Milliseconds per pixel. At 480 dpi this is 10 / 480 ≈ 0.021ms, so 1000px takes about
         * 21ms of travel time.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }
    }

    companion object {

        private const val MILLISECONDS_PER_INCH = 10f

    }
}
