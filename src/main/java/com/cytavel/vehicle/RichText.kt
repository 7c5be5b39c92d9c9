/*
 * Builds one styled SpannableStringBuilder from an ordered list of Content segments. Each
 * segment's text is appended, and then exactly that range gets a color span, optional underline
 * and strikethrough spans, an optional typeface span, and style and pixel-size spans. The nested
 * span class sets the paint's typeface for both measuring and drawing.
 */
package com.cytavel.vehicle

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

import com.cytavel.publicbundle.logger.Logger

class RichText{

    companion object {
        fun create(contents: Iterable<Content>): SpannableStringBuilder {
            val spaBuilder = SpannableStringBuilder()
            contents.forEach{
                // This is the start of this segment's range. Every span for the segment covers
                // offset up to offset plus the text length, so earlier segments' spans are never
                // touched.
                val offset = spaBuilder.length
                spaBuilder.append(it.text)
                try{
                    // If the color string cannot be parsed, parseColor throws. The exception is
                    // caught and logged, and the segment keeps its text and its other spans but
                    // gets no color span.
                    spaBuilder.setSpan(ForegroundColorSpan(Color.parseColor(it.color)), offset, offset + it.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                } catch (e : Exception) {
                    Logger.debug("RichText parse color error !!!")
                }
                if (it.underline) {
                    spaBuilder.setSpan(UnderlineSpan(), offset, offset + it.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                if (it.strikeThrough) {
                    spaBuilder.setSpan(StrikethroughSpan(), offset, offset + it.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                it.typeface?.let{ typeface ->
                    spaBuilder.setSpan(CustomTypefaceSpan(typeface), offset, offset + it.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                // Style 0 is Typeface.NORMAL, so a segment left at the default style gets a span
                // that adds no bold or italic.
                spaBuilder.setSpan(StyleSpan(it.style), offset, offset + it.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // AbsoluteSizeSpan with an int treats the size as raw pixels, so callers convert
                // dp or sp first, as the Content default and the Utils title builders do.
                spaBuilder.setSpan(AbsoluteSizeSpan(it.fontSizePx), offset, offset + it.text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            return spaBuilder
        }
    }

    class Content(
        //文本
        var text: String = "",
        //颜色
        var color: String = "#f3f3f3",
        //文本大小 单位px
        var fontSizePx: Int = 12.dp2px,

        //开启删除线
        var strikeThrough : Boolean = false,

        //开启下划线
        var underline : Boolean = false,

        var typeface : Typeface? = null,

        var style : Int = 0
    )

    /**
     * 自定义字体
     */
    internal class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }

    }
}
