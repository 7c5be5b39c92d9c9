package com.cytavel.hitch.business.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * The small spinner shown beside a message while it is being sent: a blue arc that turns once a
 * second for as long as it is drawn.
 */
class HitchProgressDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = 0xFF0B82F1.toInt()
    }
    private val oval = RectF()
    private val nextFrame = Runnable { invalidateSelf() }

    override fun draw(canvas: Canvas) {
        val size = minOf(bounds.width(), bounds.height()).toFloat()
        paint.strokeWidth = size / 8
        val inset = paint.strokeWidth / 2
        oval.set(bounds.left + inset, bounds.top + inset, bounds.left + size - inset, bounds.top + size - inset)
        val start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000
        canvas.drawArc(oval, start, 270f, false, paint)
        scheduleSelf(nextFrame, SystemClock.uptimeMillis() + 16)
    }

    override fun getIntrinsicWidth(): Int = 48

    override fun getIntrinsicHeight(): Int = 48

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
