/*
 * Item decoration that puts the same spacing on all four sides of every grid cell, sized by
 * DeviceUtil.a for the given dpVal.
 */
package com.cytavel.business.order.adapter.orderMenu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 菜单项padding
 */
class SpacesItemDecoration(private val dpVal: Float) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Both neighbouring cells add their own padding, so the gap between two cells is twice the
        // gap at the grid's edges: 2 × padding between columns.
        val padding = DeviceUtil.a(parent.context, dpVal)
        outRect.left = padding
        outRect.right = padding
        outRect.bottom = padding
        outRect.top = padding
    }

}
