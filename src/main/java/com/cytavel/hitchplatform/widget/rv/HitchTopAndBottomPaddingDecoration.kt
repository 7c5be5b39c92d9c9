package com.cytavel.hitchplatform.widget.rv

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space of `top` pixels above the first item of a list and `bottom` pixels below its last one.
 */
class HitchTopAndBottomPaddingDecoration(private val top: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0) outRect.top = top
        if (position == state.itemCount - 1) outRect.bottom = bottom
    }
}
