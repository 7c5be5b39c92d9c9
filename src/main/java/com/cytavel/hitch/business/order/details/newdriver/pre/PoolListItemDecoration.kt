/*
 * Gives each pool-list item equal left and right margins from the activity's itemMargin, with no
 * top or bottom offset.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PoolListItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(HitchDriverPreOrderDetailActivity.itemMargin(), 0, HitchDriverPreOrderDetailActivity.itemMargin(), 0)
    }
}
