/*
 * Underlines the part of each laid-out line that this span covers, with one straight line per text
 * line. It needs the TextView for its Layout and a Spanned text to find its own range; without
 * either, nothing is drawn.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineBackgroundSpan
import android.widget.TextView
import kotlin.math.min

/*******
 * 按行为连续文本绘制自定义下划线
 */
class CustomUnderlineSpan(
    private val underlineColor: Int = Color.BLACK,
    private val underlineThickness: Float = 0f,
    private val underlineOffset: Float = 0f,
    private val textView: TextView? = null
) : LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas, paint: Paint,
        left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNum: Int,
    ) {
        val layout = textView?.layout ?: return
        if (text !is Spanned) return
        val spanStart = text.getSpanStart(this)
        val spanEnd = text.getSpanEnd(this)

        // 重叠部分的起止索引
        val effectiveStart = maxOf(start, spanStart)
        val effectiveEnd = min(end, spanEnd)
        if (effectiveStart >= effectiveEnd) return
        // 绘制精确位置
        val lineStartX = layout.getLineLeft(lineNum)
        val lineEndX = layout.getLineRight(lineNum)
        val startX = left + layout.getPrimaryHorizontal(effectiveStart) - lineStartX
        // Positions are shifted from layout coordinates to this line's left. When the span reaches
        // the end of the line, the underline runs to the line's right edge instead of stopping at
        // a character offset.
        val endX = if (effectiveEnd == end) left + lineEndX - lineStartX else left + layout.getPrimaryHorizontal(effectiveEnd) - lineStartX
        // The paint is shared with text drawing, so colour, width and style are saved here and
        // restored afterwards. A thickness of 0 keeps the current stroke width.
        val originalColor = paint.color
        val originalStrokeWidth = paint.strokeWidth
        val originalStyle = paint.style
        paint.color = underlineColor
        if (underlineThickness != 0f) {
            paint.strokeWidth = underlineThickness
        }
        // The stroke is centred on bottomY, so adding half the thickness puts its upper edge at
        // baseline plus offset. Baseline 50, thickness 2 and offset 3 give y 54, and the stroke
        // covers 53 to 55.
        paint.style = Paint.Style.STROKE
        // 底部绘制
        val bottomY = baseline + underlineThickness / 2 + underlineOffset

        // 绘制下划线
        canvas.drawLine(
            startX,
            bottomY,
            endX,
            bottomY,
            paint
        )
        paint.color = originalColor
        paint.strokeWidth = originalStrokeWidth
        paint.style = originalStyle
    }
}
