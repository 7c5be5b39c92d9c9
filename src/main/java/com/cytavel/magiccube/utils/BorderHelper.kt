package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View

/**
 * Draws the border of a card view that can't take a background shape (a custom component's frame):
 * a stroke of the set colour and width along the view's edge, with the set corner radii (dp).
 */
class BorderHelper(private val context: Context, private val view: View) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()
    private var borderWidth = 0

    private fun dp(value: Float): Float = value * context.resources.displayMetrics.density

    fun setRadius(radiusDp: Int) {
        radii.fill(dp(radiusDp.toFloat()))
        view.invalidate()
    }

    /** Top left, top right, bottom right, bottom left. */
    fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        floatArrayOf(lt, rt, rb, lb).forEachIndexed { i, r ->
            radii[i * 2] = dp(r)
            radii[i * 2 + 1] = dp(r)
        }
        view.invalidate()
    }

    fun setBorderColor(color: Int) {
        paint.color = color
        view.invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderWidth = width
        paint.strokeWidth = width.toFloat()
        view.invalidate()
    }

    /** Nothing is drawn while the border has no width. */
    fun draw(canvas: Canvas) {
        if (borderWidth <= 0) return
        val half = borderWidth / 2f
        rect.set(half, half, view.width - half, view.height - half)
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    /** The border drawn over a view's own drawing (an input's text). */
    fun drawBorder(canvas: Canvas) = draw(canvas)

    /** Clips what the view draws next, its background included, to the rounded corners. */
    fun drawBackground(canvas: Canvas) {
        if (radii.all { it == 0f }) return
        rect.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.clipPath(path)
    }
}
