/*
 * Adds horizontal spacing between common-address items in the list.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 常用地址分割线
 */
class CommonAddressItemDecoration(var context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Sets only the left offset, leaving the other sides as they are.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var position = parent.getChildAdapterPosition(view)
        val dp8 = DeviceUtil.dip2px(context, 8F)
        // Position 0 gets no gap. Any other value, including -1 when the view has no adapter
        // position, gets 8dp.
        outRect.left = if (position == 0) 0 else dp8
    }

}
