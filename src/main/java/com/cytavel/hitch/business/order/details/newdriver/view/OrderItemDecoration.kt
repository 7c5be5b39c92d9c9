/*
 * Adds horizontal item spacing: 10dp on the right of each item, 16dp before the first and after
 * the last.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.utils.dpToPxInt

/**
 * 列表item间距
 *
 */
class OrderItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        val count = (parent.layoutManager?.itemCount ?: 0)
        val position = parent.getChildAdapterPosition(view)
        outRect.right = dpToPxInt(10)
        if (position == 0) {
            outRect.left = dpToPxInt(16)
        }
        // Example: with 5 items, position 4 gets 16dp on the right instead of 10dp; with one item,
        // position 0 gets 16dp on both sides.
        if (position == count - 1) {
            outRect.right = dpToPxInt(16)
        }
    }
}
