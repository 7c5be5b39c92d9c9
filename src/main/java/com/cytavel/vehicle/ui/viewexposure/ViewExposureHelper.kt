/*
 * Decides whether views or RecyclerView items are exposed, meaning a given share of their
 * on-screen area lies inside a limitation rectangle, and reports each exposure to HiUBT as a
 * PageViewEvent. One area test serves both the single-view and the list paths. The list path
 * collects qualifying adapter positions and asks the adapter for their data. Nothing here
 * remembers what was reported, so every call tracks again.
 */
package com.cytavel.vehicle.ui.viewexposure

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.ext.isVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.vehicle.ui.viewexposure.adapter.ViewExposureAdapterInterface
import com.cytavel.vehicle.ui.viewexposure.model.ViewExposureData
import kotlin.math.min

object ViewExposureHelper {
    private fun trackPageViewEvent(bean: ViewExposureData) {
        val viewEvent = PageViewEvent(bean.categoryId, bean.pageId)
        bean.params?.let {
            viewEvent.putAllBusinessInfo(it)
        }
        HiUBT.getInstance().track(viewEvent)
    }

    internal fun exposeListItemByThreshold(
        rv: RecyclerView,
        adapter: ViewExposureAdapterInterface,
        threshold: Float,
        limitationArea: Rect
    ) {
        if (rv.isAttachedToWindow && rv.isVisible() && threshold >= 0f && rv.width != 0 && rv.height != 0) {
            for (index in getExposedItemIndexInLimitationArea(
                rv,
                threshold,
                limitationArea
            )) {
                // Positions for which the adapter has no exposure data are skipped.
                adapter.getViewExposureData(index)?.let {
                    trackPageViewEvent(it)
                }
            }
        }
    }

    fun exposeViewByThresholdInLimitationArea(
        view: View,
        threshold: Float,
        limitationArea: Rect,
        exposureData: ViewExposureData
    ) {
        if (view.isAttachedToWindow && view.isVisible() && view.width != 0 && view.height != 0 && threshold >= 0f
            && isViewVisibleByThresholdInLimitationArea(view, threshold, limitationArea)
        ) {
            trackPageViewEvent(exposureData)
        }
    }

    fun getExposedItemIndexInLimitationArea(
        rv: RecyclerView,
        threshold: Float,
        limitationArea: Rect
    ): List<Int> {
        val exposedItemIndexList = mutableListOf<Int>()
        // Only LinearLayoutManager is handled; any other layout manager, or a failed guard, yields
        // an empty list.
        if (rv.isAttachedToWindow && rv.isVisible() && threshold >= 0f && rv.width != 0 && rv.height != 0) {
            (rv.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                val firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()

                // Only positions from the first to the last visible are checked, and a position
                // with no attached view is skipped.
                for (index in firstVisibleItemIndex..lastVisibleItemIndex) {

                    layoutManager.findViewByPosition(index)?.let { view ->
                        if (isViewVisibleByThresholdInLimitationArea(view, threshold, limitationArea)) {
                            exposedItemIndexList.add(index)
                        }
                    }
                }
            }
        }
        return exposedItemIndexList
    }

    fun isViewVisibleByThresholdInLimitationArea(view: View, threshold: Float, limitationArea: Rect): Boolean {
        if (view.isAttachedToWindow && view.isVisible() && view.width != 0 && view.height != 0 && threshold >= 0f) {
            val viewArea = view.height * view.width
            val rect = Rect()
            // The global visible rect is in screen coordinates, so limitationArea must be given in
            // the same coordinates.
            view.getGlobalVisibleRect(rect)

            // the intersection between limitation Area and view rect is empty
            if (!rect.intersect(limitationArea)) {
                return false
            }

            val intersectionArea = rect.height() * rect.width()
            // The threshold is capped at 1. For example, a 100x200 view with a 100x100 overlap
            // gives a ratio of 0.5 and passes at threshold 0.5, and a threshold of 0 accepts any
            // non-empty overlap.
            if (intersectionArea.toFloat() / viewArea >= min(1f, threshold)) {
                return true
            }
        }
        return false
    }
}
