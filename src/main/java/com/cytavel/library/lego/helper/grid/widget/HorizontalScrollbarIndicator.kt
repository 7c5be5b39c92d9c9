package com.cytavel.library.lego.helper.grid.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The scroll bar under a horizontally scrolled grid: a track with a thumb as wide as the visible
 * share of the list, at its scroll position. Hidden while the whole list fits.
 */
class HorizontalScrollbarIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E5E5E5") }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF7A00") }
    private val rect = RectF()
    private var recyclerView: RecyclerView? = null

    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView?.removeOnScrollListener(listener)
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(listener)
        recyclerView.post { update() }
    }

    private fun update() {
        val list = recyclerView ?: return
        visibility = if (list.computeHorizontalScrollRange() > list.computeHorizontalScrollExtent()) VISIBLE else GONE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val list = recyclerView ?: return
        val range = list.computeHorizontalScrollRange().toFloat()
        if (range <= 0f) return
        val trackWidth = width / 4f
        val left = (width - trackWidth) / 2f
        val radius = height / 2f
        rect.set(left, 0f, left + trackWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val thumbWidth = trackWidth * list.computeHorizontalScrollExtent() / range
        val thumbLeft = left + trackWidth * list.computeHorizontalScrollOffset() / range
        rect.set(thumbLeft, 0f, thumbLeft + thumbWidth, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
    }
}
