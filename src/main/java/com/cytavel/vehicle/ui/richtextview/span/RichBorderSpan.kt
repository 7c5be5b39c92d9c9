/*
 * Draws its text range as a padded label with a rounded border and an optional fill, using its own
 * colour, size and weight instead of the host paint. getSize and draw each rebuild the same
 * TextPaint through getTextPaint, so measured and drawn widths agree. getSize widens the advance
 * and the line's top and bottom by padding and border. draw centres the box and the text in the
 * space it is given.
 */
package com.cytavel.vehicle.ui.richtextview.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ReplacementSpan
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.richtextview.FontNameType
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import kotlin.math.ceil

/**
 * 文本添加边框的Span
 */
class RichBorderSpan(
    private val context: Context,
    private val textColor: Int,
    private val textSize: Float,
    private val textFontWeight: String,
    private val borderWidth: Float,
    private val borderColor: Int,
    private val borderRadius: Float,
    private val paddingLeft: Int,
    private val paddingTop: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
    private val bgColor: Int?
):ReplacementSpan() {

    /**
     * The weight string chooses the face. Medium and semibold use fake bold, bold uses the system
     * bold face, and the DIN variants load asset fonts. Anything else uses the normal face. A font
     * that fails to load is logged, and the paint keeps its default typeface.
     */
    private fun getTextPaint(context: Context, textFontWeight: String): TextPaint {
        val textPaint = TextPaint().apply {
            color = textColor
            setTextSize(this@RichBorderSpan.textSize)
            style = Paint.Style.FILL
            // Centre alignment makes the x passed to drawText the middle of the text, which is why
            // draw passes the box's centre.
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
            isDither = true
        }
        // 内置字体装载
        when(textFontWeight){
            FontWeightType.MEDIUM.type, FontWeightType.SEMIBOLD.type -> {
                textPaint.isFakeBoldText = true
            }
            FontWeightType.BOLD.type -> { // 系统自带
                textPaint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            FontWeightType.DINA.type -> { // 自定义字体
                try {
                    val typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternate.type)
                    textPaint.typeface = typeface
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.d("RichTextView", "字体名解析异常：$e")
                }

            }
            FontWeightType.DINABLOD.type,FontWeightType.DINABOLD.type -> {
                try {
                    val typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternateBold.type)
                    textPaint.typeface = typeface
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.d("RichTextView", "字体名解析异常：$e")
                }
            }
            else -> {
                textPaint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }

        return textPaint
    }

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
        val textPaint = getTextPaint(context, textFontWeight)
        val fontMetrics = textPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        val textWidth = textPaint.measureText(text, start, end)

        // This rectangle covers the full advance from getSize and the full line height; only its
        // centre is used.
        val borderRectF = RectF(
            x,
            top.toFloat(),
            x + textWidth + paddingLeft + paddingRight + ceil(borderWidth).toInt(),
            bottom.toFloat()
        )
        // The box is the text width plus left and right padding, centred in an advance that is
        // ceil(borderWidth) wider. This leaves half of that on each side for the stroke, so a
        // border of 1.5 leaves 1 pixel per side.
        val bgRectF = RectF(
            borderRectF.centerX() - textWidth / 2 - paddingLeft,
            borderRectF.centerY() - textHeight / 2 - paddingTop ,
            borderRectF.centerX() + textWidth / 2 + paddingRight ,
            borderRectF.centerY() + textHeight / 2 + paddingBottom
        )

        // 绘制边框
        val borderPaint = Paint().apply {
            color = borderColor
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            isAntiAlias = true
            isDither = true
        }

        // 填充背景色
        if (bgColor != null){
            val bgPaint = Paint().apply {
                color = bgColor
                style = Paint.Style.FILL
                isAntiAlias = true
            }
            canvas.drawRoundRect(bgRectF, borderRadius, borderRadius, bgPaint)
        }
        // The stroke goes on after the fill, so the border stays visible. The text baseline is
        // then y - baseY, which is the line's mid-height minus half of ascent plus descent. Top 0,
        // bottom 60, ascent -28 and descent 8 give 30 + 10 = 40, centring the text from 12 to 48.
        canvas.drawRoundRect(bgRectF, borderRadius, borderRadius, borderPaint)

        //计算baseline绘制的起点X轴坐标
        val baseX = borderRectF.centerX()

        // Baseline y 方向偏移量
        val baseY = ((2f * y + fontMetrics.ascent + fontMetrics.descent) / 2 - (top + bottom) / 2f)

        //绘制文字
        canvas.drawText(
            text.subSequence(start, end).toString(),
            baseX,
            (y - baseY),
            textPaint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val textPaint = getTextPaint(context, textFontWeight)
        val textWidth = textPaint.measureText(text, start, end)

        // Only top and bottom grow, by padding plus the rounded-up border; ascent and descent are
        // left as given.
        if (fm != null) {
            fm.top = textPaint.ascent().toInt() - paddingTop - ceil(borderWidth).toInt()
            fm.bottom = textPaint.descent().toInt() + paddingBottom + ceil(borderWidth).toInt()
        }
        // Text width 40.7, padding 6 on each side and border 1.5 give 40 + 12 + 2 = 54.
        return textWidth.toInt() + paddingLeft + paddingRight + ceil(borderWidth).toInt()
    }
}
