package com.cytavel.hitchplatform.widget.rv

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of `height` pixels in `color` under each item of a vertical list; a transparent colour
 * (0) leaves only the gap. With setSkipLast(true) the last item gets none.
 */
class HitchRvItemDecoration(color: Int, private val height: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }
    private var skipLast = false

    fun setSkipLast(skipLast: Boolean) {
        this.skipLast = skipLast
    }

    private fun hasLine(position: Int, count: Int) =
        position != RecyclerView.NO_POSITION && !(skipLast && position == count - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasLine(parent.getChildAdapterPosition(view), state.itemCount)) outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(parent.getChildAdapterPosition(child), state.itemCount)) continue
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
        }
    }
}
