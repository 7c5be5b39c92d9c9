package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A one-line divider between the cards of the passenger order page. pathType 1 draws a solid
 * line, 2 a dashed one. With wrap_content its height is one line.
 */
class HitchDivideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val lineWidth = dpToPx(1f)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = lineWidth
        color = 0xFFE8EAED.toInt()
    }

    var pathType: Int = PATH_SOLID
        set(value) {
            field = value
            paint.pathEffect = if (value == PATH_DASHED) DashPathEffect(floatArrayOf(dpToPx(4f), dpToPx(3f)), 0f) else null
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize(Math.ceil(lineWidth.toDouble()).toInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        canvas.drawLine(0f, y, width.toFloat(), y, paint)
    }

    private fun dpToPx(dp: Float) = dp * resources.displayMetrics.density

    companion object {
        const val PATH_SOLID = 1
        const val PATH_DASHED = 2
    }
}
