package com.cytavel.ads.provider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Clips a view to rounded corners and draws its stroke. The host calls [preDraw] before its own
 * drawing, [drawPath] after it, and [onSizeChanged] with each new size. Radii are given in dp; in
 * XML the app attribute radius sets all four corners.
 */
class HBRoundHelper(context: Context, private val view: View, attrs: AttributeSet?) {

    private val density = context.resources.displayMetrics.density

    // Top left, top right, bottom right, bottom left, in px.
    private val radii = FloatArray(4)
    private val path = Path()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var strokeWidth = 0f
    private var width = 0
    private var height = 0

    init {
        attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "radius")
            ?.removeSuffix("dp")?.removeSuffix("dip")?.toFloatOrNull()?.let { setRadius(it) }
    }

    fun setRadius(radiusDp: Float) = setRadius(radiusDp, radiusDp, radiusDp, radiusDp)

    fun setRadius(radiusTopLeftDp: Float, radiusTopRightDp: Float, radiusBottomLeftDp: Float, radiusBottomRightDp: Float) {
        radii[0] = radiusTopLeftDp * density
        radii[1] = radiusTopRightDp * density
        radii[2] = radiusBottomRightDp * density
        radii[3] = radiusBottomLeftDp * density
        update()
    }

    fun setRadiusTop(radiusDp: Float) = set(radiusDp, 0, 1)

    fun setRadiusBottom(radiusDp: Float) = set(radiusDp, 2, 3)

    fun setRadiusLeft(radiusDp: Float) = set(radiusDp, 0, 3)

    fun setRadiusRight(radiusDp: Float) = set(radiusDp, 1, 2)

    fun setRadiusTopLeft(radiusDp: Float) = set(radiusDp, 0)

    fun setRadiusTopRight(radiusDp: Float) = set(radiusDp, 1)

    fun setRadiusBottomRight(radiusDp: Float) = set(radiusDp, 2)

    fun setRadiusBottomLeft(radiusDp: Float) = set(radiusDp, 3)

    /** A stroke of [width] dp in [color] round all corners of [radius] dp. */
    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        strokeWidth = width * density
        strokePaint.strokeWidth = strokeWidth
        strokePaint.color = color
        setRadius(radius)
    }

    /** The stroke's width, which the content keeps clear of on the left. */
    fun getInnerPaddingLeft(): Float = strokeWidth

    fun getInnerPaddingRight(): Float = strokeWidth

    fun onSizeChanged(w: Int, h: Int) {
        width = w
        height = h
        update()
    }

    fun preDraw(canvas: Canvas) {
        canvas.save()
        if (!path.isEmpty) canvas.clipPath(path)
    }

    fun drawPath(canvas: Canvas) {
        if (strokeWidth > 0 && !path.isEmpty) canvas.drawPath(path, strokePaint)
        canvas.restore()
    }

    private fun set(radiusDp: Float, vararg corners: Int) {
        corners.forEach { radii[it] = radiusDp * density }
        update()
    }

    private fun update() {
        path.reset()
        if (width > 0 && height > 0) {
            val inset = strokeWidth / 2
            val r = floatArrayOf(radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3])
            path.addRoundRect(RectF(inset, inset, width - inset, height - inset), r, Path.Direction.CW)
        }
        view.invalidate()
    }
}
