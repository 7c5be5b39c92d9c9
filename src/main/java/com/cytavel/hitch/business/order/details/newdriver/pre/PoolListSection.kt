/*
 * Pushes new pool orders into the adapter and rebuilds the dot indicator in llNavigatePoint with
 * one dot per order, highlighting the snapped item, then refreshes the pool list.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPrePoolListUIState
import com.cytavel.hitchplatform.utils.setVisibleOrGone

internal suspend fun HitchDriverPreOrderDetailActivity.updatePoolListSection(
    data: List<HitchDriverPrePoolListUIState.PoolOrder>
) {
    poolRecommendAdapter.refresh(data)
    findViewById<LinearLayout?>(R.id.llNavigatePoint)?.let {
        // Hidden for zero or one order, though the dots are still rebuilt below.
        it.setVisibleOrGone(data.size > 1)
        // Old dots are cleared first so that repeated calls don't pile up views.
        it.removeAllViews()
        // no indicator dots are added while the pool list has no layout manager
        val layoutManager = findViewById<RecyclerView?>(R.id.rvPoolList)
            ?.layoutManager
            ?: return@let
        // This is the position of the view the snap helper currently snaps to; it is 0 when no
        // view is found or the list is missing.
        val currentItemPosition = snapHelper.findSnapView(layoutManager)
            ?.let { view ->
                findViewById<RecyclerView?>(R.id.rvPoolList)?.getChildLayoutPosition(view) ?: 0
            } ?: 0
        // For an empty list lastIndex is -1, so the loop adds no dots.
        for (index in 0..data.lastIndex) {
            it.addView(
                View(this@updatePoolListSection).apply {
                    setBackgroundResource(
                        if (index == currentItemPosition) {
                            R.drawable.hitch_shape_radius_4_solid_0083ff
                        } else {
                            R.drawable.hitch_shape_radius_4_solid_e5e9ed
                        }
                    )
                },
                LinearLayout.LayoutParams(
                    HitchDriverPreOrderDetailActivity.itemWidth(),
                    HitchDriverPreOrderDetailActivity.itemHeight()
                )
            )
        }
    }
    refreshPoolList()
}
