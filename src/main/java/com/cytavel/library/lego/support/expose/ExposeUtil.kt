/*
 * Decides whether a list item is visible by testing where a point a given fraction down the item
 * lands within the list's window bounds.
 */
package com.cytavel.library.lego.support.expose

import android.view.View

internal class ExposeUtil {
    companion object {
        /**
         * @param fraction [0,1] item 高度的比例，该位置落在 recyclerView 可见区域内即为可见
         */
        fun isItemVisible(
            itemView: View,
            itemLocInWindow: IntArray,
            recyclerView: View,
            rvLocInWindow: IntArray,
            topOffset: Int,
            bottomOffset: Int,
            fraction: Float = 0.5f
        ): Boolean? {
            if (itemLocInWindow.size != 2) {
                return null
            }
            run {
                // Example: an item at y=100 with height 200 and fraction 0.5 gives 200, which is
                // visible in a list spanning 0 to 800 with zero offsets.
                val itemTop =
                    (itemLocInWindow[1] + itemView.height * 1.0f * fraction).toInt()
                val recyclerViewTop = rvLocInWindow[1]
                val recyclerViewBottom = recyclerViewTop + recyclerView.height - bottomOffset
                return itemTop > recyclerViewTop + topOffset && itemTop < recyclerViewBottom
            }
        }
    }
}
