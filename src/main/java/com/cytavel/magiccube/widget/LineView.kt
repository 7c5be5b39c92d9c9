/*
 * Draws a single straight line that fills the view's padded content box. When the content is wider
 * than tall, the line runs horizontally through its vertical centre, otherwise vertically through
 * its horizontal centre, and the stroke is as thick as the shorter side. Color and type are set by
 * setters, and setIntervals builds the dash pattern used only for the "dash" type. None of the
 * setters requests a redraw, so a change shows on the next draw.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class LineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.style = Paint.Style.STROKE
        }
    }

    private val path by lazy {
        Path()
    }

    private var lineColor: Int = Color.BLACK
    /**
     * Stays null until setIntervals receives a value differing from the stored one; while null,
     * even a "dash" line draws solid.
     */
    private var dashPathEffect: DashPathEffect? = null
    /**
     * Index 0 is the dash length and index 1 the gap; both start at 0.
     */
    private val intervals by lazy {
        FloatArray(2) { 0f }
    }

    // 虚线：dash     实线：solid
    private var lineType: String = TYPE_Solid_line

    fun setIntervals(lineWidth: Float, spacing: Float) {
        // A repeated call with the same pair keeps the existing effect; setIntervals(0f, 0f) on a
        // new view builds none at all.
        if (intervals[0] != lineWidth || intervals[1] != spacing) {
            intervals[0] = lineWidth //实线的序号0的长度
            intervals[1] = spacing //虚线的序号1的长度
            dashPathEffect = DashPathEffect(intervals, 0f)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Content size after padding; a negative result, from padding larger than the view, is
        // clamped to 0 below.
        var totalWidth = (measuredWidth - paddingLeft - paddingRight).toFloat()
        var totalHeight = (measuredHeight - paddingTop - paddingBottom).toFloat()
        if (totalWidth < 0) {
            totalWidth = 0f
        }
        if (totalHeight < 0) {
            totalHeight = 0f
        }
        val dashPathEffect = dashPathEffect
        path.reset()
        // For example, a 200×4 view without padding is horizontal: y = 2, from x = 0 to 200,
        // stroke 4. A square view takes the vertical branch.
        if (totalWidth > totalHeight) {
            // 横向
            val lineStartY: Float = paddingTop + totalHeight / 2f //直线所在位置，Y值

            val lineStartX: Float = (paddingLeft * 1f) //开始位置，x值

            val lineEndX: Float = totalWidth + lineStartX //结束位置，x值

            path.moveTo(lineStartX, lineStartY)
            path.lineTo(lineEndX, lineStartY)
            paint.color = lineColor
            // With Paint's default butt cap, the stroke ends at the path ends, so the line covers
            // exactly the content box.
            paint.strokeWidth = totalHeight
            // The dash applies only when the type equals "dash" exactly; any other string draws a
            // solid line.
            paint.pathEffect = if (dashPathEffect != null && lineType == TYPE_Dash_line) dashPathEffect else null
        } else {
            //竖向
            val lineStartX: Float = paddingLeft + totalWidth / 2f //直线所在位置，X值

            val lineStartY: Float = (paddingTop * 1f) //开始位置，Y值

            val lineEndY: Float = totalHeight + lineStartY //结束位置，Y值

            path.moveTo(lineStartX, lineStartY)
            path.lineTo(lineStartX, lineEndY)
            paint.color = lineColor
            paint.strokeWidth = totalWidth
            paint.pathEffect = if (dashPathEffect != null && lineType == TYPE_Dash_line) dashPathEffect else null
        }
        canvas.drawPath(path, paint)
    }

    fun setLineColor(color: Int) {
        this.lineColor = color
    }

    /**
     * Compared against the companion constants in onDraw; a value other than "dash" draws a solid
     * line.
     */
    fun setLineType(type: String) {
        this.lineType = type
    }

    companion object {
        const val TYPE_Dash_line = "dash"

        const val TYPE_Solid_line = "solid"
    }
}
