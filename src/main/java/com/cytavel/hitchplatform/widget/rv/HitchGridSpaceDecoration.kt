package com.cytavel.hitchplatform.widget.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a grid list: `space` pixels between columns and between rows.
 * With includeEdge the grid also gets the gap around its outside; without it the cells touch the
 * list's edges. Build it with Builder().setSpanCount(..).setSpace(..).setIncludeEdge(..).build().
 */
class HitchGridSpaceDecoration private constructor(
    private val spanCount: Int,
    private val space: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = space - column * space / spanCount
            outRect.right = (column + 1) * space / spanCount
            if (position < spanCount) outRect.top = space
            outRect.bottom = space
        } else {
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
            if (position >= spanCount) outRect.top = space
        }
    }

    class Builder {
        private var spanCount = 1
        private var space = 0
        private var includeEdge = false

        fun setSpanCount(spanCount: Int) = apply { this.spanCount = spanCount }

        fun setSpace(space: Int) = apply { this.space = space }

        fun setIncludeEdge(includeEdge: Boolean) = apply { this.includeEdge = includeEdge }

        fun build() = HitchGridSpaceDecoration(spanCount, space, includeEdge)
    }
}
