/*
 * RecyclerView decoration that splits horizontal spacing by an item's position within a row of
 * itemNum items and adds full spacing below every item.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration(private val itemNum: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This is the adapter position, not a true column. Its remainder picks the case, so with
        // itemNum 3 and spacing 20, position 4 gives 4 % 3 = 1 and half-gaps of 10 on both sides.
        val column = parent.getChildAdapterPosition(view)

        // Only remainders 0, 1 and 2 get horizontal gaps. A position of -1 gives a negative
        // remainder, so only the bottom gap is set.
        when {
            column % itemNum == 0 -> {
                //设置右边缘的留白
                outRect.right = spacing/2
            }
            column % itemNum == 2 -> {
                //设置左边缘的留白
                outRect.left = spacing/2
            }
            column % itemNum == 1 -> {
                //设置左右边缘的留白
                outRect.left = spacing/2
                outRect.right = spacing/2
            }
        }
        //设置底部的留白
        outRect.bottom = spacing
    }
}
