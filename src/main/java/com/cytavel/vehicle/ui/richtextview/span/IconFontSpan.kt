/*
 * Replaces a text run with a single icon glyph from an asset font, using a fixed width. getSize
 * reserves iconWidth without touching line metrics. draw paints iconUnicode with a copy of the
 * host paint set to the font's typeface, size and colour.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan

class IconFontSpan(
    private val context: Context,
    private val iconUnicode: String, //实现 unicode 展示的 String
    private val iconFontName: String,
    private val iconFontSize: Float,
    private val iconFontColor: Int,
    private val iconWidth: Int,
    private val iconHeight: Int
) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        //创建字体
        val typeface = Typeface.createFromAsset(context.assets, iconFontName)
        val iconPaint = TextPaint(paint)
        iconPaint.typeface = typeface
        iconPaint.textSize = iconFontSize // 设置字体大小
        iconPaint.color = iconFontColor // 设置字体颜色

        val bounds = Rect()
        // Glyph bounds are relative to the baseline. For example, y 40, iconHeight 24, top -16 and
        // bottom 4 give a height of 20 and textY 40 + 2 - 4 = 38.
        iconPaint.getTextBounds(iconUnicode, 0, iconUnicode.length, bounds)

        //y + (图标高度 - 字符高度)/2 - 字符的bottom
        val textY: Int = y + (iconHeight - bounds.height()) / 2 - bounds.bottom

        //绘制标准字符
        canvas.drawText(
            iconUnicode,
            x,
            textY.toFloat(),
            iconPaint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return iconWidth
    }
}
