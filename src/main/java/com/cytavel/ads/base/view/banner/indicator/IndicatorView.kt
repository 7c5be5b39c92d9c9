package com.cytavel.ads.base.view.banner.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Draws one mark per banner page in a centred row: dots (style 0) or rounded bars (any other
 * style), the current page in the selected colour and size.
 */
class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Indicator {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var pageCount = 0
    private var current = 0
    private var color = Color.LTGRAY
    private var selectedColor = Color.WHITE
    private var style = 0
    private var radius = 3f
    private var selectedRadius = 3f
    private var spacing = 6f
    private var lineWidth = 6f
    private var selectedLineWidth = 6f

    private val density = resources.displayMetrics.density

    fun setIndicatorColor(color: Int) = apply { this.color = color; invalidate() }

    fun setIndicatorSelectorColor(color: Int) = apply { selectedColor = color; invalidate() }

    fun setIndicatorStyle(style: Int) = apply { this.style = style; invalidate() }

    /** Sizes are in dp. */
    fun setIndicatorRadius(radius: Float) = apply { this.radius = radius; invalidate() }

    fun setIndicatorSelectedRadius(radius: Float) = apply { selectedRadius = radius; invalidate() }

    fun setIndicatorSpacing(spacing: Float) = apply { this.spacing = spacing; invalidate() }

    fun setIndicatorLineWidth(width: Float) = apply { lineWidth = width; invalidate() }

    fun setIndicatorSelectedLineWidth(width: Float) = apply { selectedLineWidth = width; invalidate() }

    override fun setPageCount(count: Int) {
        pageCount = count
        current = 0
        // A single page needs no indicator.
        visibility = if (count > 1) VISIBLE else GONE
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    private fun markWidth(selected: Boolean): Float =
        if (style == 0) 2 * (if (selected) selectedRadius else radius) else if (selected) selectedLineWidth else lineWidth

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 1) return
        var total = spacing * (pageCount - 1)
        for (i in 0 until pageCount) total += markWidth(i == current)
        var x = (width - total * density) / 2
        val cy = height / 2f
        for (i in 0 until pageCount) {
            val selected = i == current
            val w = markWidth(selected) * density
            val r = (if (selected) selectedRadius else radius) * density
            paint.color = if (selected) selectedColor else color
            rect.set(x, cy - r, x + w, cy + r)
            canvas.drawRoundRect(rect, r, r, paint)
            x += w + spacing * density
        }
    }
}
