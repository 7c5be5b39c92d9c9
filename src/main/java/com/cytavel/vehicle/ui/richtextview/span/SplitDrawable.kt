/*
 * Draws a filled, anti-aliased rounded rectangle across whatever bounds it is given, in a color
 * parsed from a string. It reports the fixed width and height as its intrinsic size, so the host
 * can size it from them.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable

/**
1. 圆角矩形背景 :用来作为分隔符
 */
class SplitDrawable(
    val splitColor: String,
    val width: Int,
    val height: Int,
    val radius: Float
) : ShapeDrawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so a bad
        // color fails at construction.
        color = Color.parseColor(splitColor)
        style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        val rectF = RectF(bounds)
        canvas.drawRoundRect(rectF, radius, radius, paint)
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun getIntrinsicHeight(): Int {
        return height
    }
}
