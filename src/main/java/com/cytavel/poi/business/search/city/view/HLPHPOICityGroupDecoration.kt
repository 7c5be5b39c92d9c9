/*
 * Draws grey header bands above RecyclerView rows whose layout position is a key in the map, and
 * writes the mapped string in each band. getItemOffsets reserves a top inset of groupHeaderHeight
 * for those rows, and onDraw paints into that inset from each visible child's top edge. Both
 * passes must therefore use the same keys and the same height. The map is read on every layout and
 * draw pass, and nothing here copies or updates it.
 */
package com.cytavel.poi.business.search.city.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.ext.sp2px
import com.cytavel.vehicle.ui.utils.dpToPx

class HLPHPOICityGroupDecoration(
    val context: Context?,
    val data: Map<Int, String>
) : RecyclerView.ItemDecoration() {

    private val headBgPaint = Paint()

    private val headTextPaint = Paint()

    private val headTextRect = Rect()

    /**
     * Header band height in pixels, converted once from the 36dp constant when the decoration is
     * created.
     */
    private var groupHeaderHeight = GROUP_HEADER_HEIGHT.dpToPx()

    init {
        headBgPaint.color = Color.parseColor("#f0f2f5")
        headTextPaint.isAntiAlias = true
        headTextPaint.textSize = 14.sp2px.toFloat()
        headTextPaint.color = Color.parseColor("#506066")
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutPosition = parent.getChildLayoutPosition(view)
        if (data.containsKey(layoutPosition)) {
            // Only the top inset is set, so rows without a header keep the zero offsets from the
            // base call.
            outRect.set(0, groupHeaderHeight, 0, 0)
        }
    }

    override fun onDraw(
        c: Canvas, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.onDraw(c, parent, state)
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildLayoutPosition(child)
            if (data.containsKey(position)) {
                // The band spans from child.top minus the header height up to child.top, which is
                // exactly the inset reserved in getItemOffsets, and it stays within the parent's
                // horizontal padding.
                c.drawRect(
                    left.toFloat(), (child.top - groupHeaderHeight).toFloat(),
                    right.toFloat(), child.top.toFloat(), headBgPaint)
                val text = data[position] ?: ""
                headTextPaint.getTextBounds(text, 0, text.length, headTextRect)
                // Baseline is the band centre plus half the text height plus 4dp. For example,
                // with child.top 200, a 72px band and 20px text at density 2, this gives 200 − 36
                // + 10 + 8 = 182.
                c.drawText(
                    text, (left + 16.dpToPx()).toFloat(),
                    (child.top - groupHeaderHeight / 2f + headTextRect.height() / 2f + 4.dpToPx()),
                    headTextPaint)
            }
        }
    }

    companion object {

        const val GROUP_HEADER_HEIGHT = 36
    }
}
