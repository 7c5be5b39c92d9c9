/*
 * Draws a fixed-size placeholder: construction sets bounds and intrinsic size from width and
 * height, and draw centres a rounded rectangle of that size on the current bounds.
 */
package com.cytavel.vehicle.ui.richtextview.placeholder

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable

internal class PlaceHolderDrawable constructor(
    // 占位图宽高
    val width: Int,
    val height: Int,
) : ShapeDrawable() {

    // 占位图背景色
    private var defaultColor = 0

    // 占位圆角
    private val radius = 8f

    private val rectF = RectF()

    // 占位图宽高
    private var mCanvasWidth = width
    private var mCanvasHeight = height

    init {
        // Bounds and intrinsic size both start at width by height, so the drawable has a size even
        // if its host never calls setBounds.
        setBounds(0, 0, width, height)
        intrinsicHeight = mCanvasHeight
        intrinsicWidth = mCanvasWidth
        paint.style = Paint.Style.FILL
        paint.color = defaultColor
        paint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        // Halving is integer division. A width of 101 gives 50 on each side, so bounds 0 to 101
        // (centre 50.5) give a rectangle from 0.5 to 100.5.
        rectF.left = cx - mCanvasWidth / 2
        rectF.right = cx + mCanvasWidth / 2
        rectF.top = cy - mCanvasHeight / 2
        rectF.bottom = cy + mCanvasHeight / 2

        canvas.drawRoundRect(rectF, radius, radius, paint)
    }
}
