/*
 * Turns a list of Content segments into one styled SpannableStringBuilder. buildRichText appends
 * each segment's text in order and styles only that text's range with color, optional underline,
 * strikethrough and typeface, then style and absolute size spans. build and create simply delegate
 * to it, and CustomTypefaceSpan applies a Typeface for both measuring and drawing.
 */
package com.cytavel.vehicle.ui.richtext

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.cytavel.ads.ext.getDp2px
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.publicbundle.logger.Logger

/**
 * 代码模式实现rich text
 */
class RichText {

    /**
     * 富文本属性
     * text 文字文案
     * color 颜色 默认#f3f3f3
     * fontSizePx 字体大小 默认12dp
     * strikeThrough 是否删除线 默认false
     * underline 是否是下划线 默认false
     * typeface 字体样式
     * style 文字样式(常规,加粗,斜体,加粗加斜体)
     */
    class Content(var text: String = "",
                  var color: String = "#f3f3f3",
                  var fontSizePx: Int = 12.getDp2px(),
                  var strikeThrough: Boolean = false,
                  var underline: Boolean = false,
                  var typeface: Typeface? = null,
                  var style: Int = Typeface.NORMAL)

    companion object {
        /** The names callers also use for buildRichText. */
        fun build(contents: Iterable<Content>): SpannableStringBuilder = buildRichText(contents)

        /**
         * Same delegation as build; each call returns a new builder from buildRichText.
         */
        fun create(contents: Iterable<Content>): SpannableStringBuilder = buildRichText(contents)

        /**
         * 多段文字(style)混合
         */
        fun buildRichText(contents: Iterable<Content>): SpannableStringBuilder {
            val builder = SpannableStringBuilder()
            contents.forEach {
                // A segment's range starts at the builder length before its append: for texts "Hi"
                // and "there", the first gets [0, 2) and the second [2, 7). An empty text appends
                // nothing and gets a zero-length range at the current end.
                val start = builder.length
                builder.append(it.text)
                // If parseColor throws on a color string, the error is only logged; the text is
                // already appended, and its other spans are still set.
                try {
                    // INCLUSIVE_EXCLUSIVE means text later inserted at a segment's start takes its
                    // styling, while text inserted at its end does not.
                    builder.setSpan(
                            ForegroundColorSpan(it.color.parseColor()),
                            start,
                            start + it.text.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Exception) {
                    Logger.e("RichText parse color error !!!")
                }
                if (it.underline) {
                    builder.setSpan(
                            UnderlineSpan(), //下划线
                            start,
                            start + it.text.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (it.strikeThrough) {
                    builder.setSpan(
                            StrikethroughSpan(),    //删除线
                            start,
                            start + it.text.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                it.typeface?.let { typeface ->
                    builder.setSpan(
                            CustomTypefaceSpan(typeface), //使用自定义字体
                            start,
                            start + it.text.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                // Set for every segment, even when style is the default Typeface.NORMAL.
                builder.setSpan(
                        StyleSpan(it.style),    //文字样式
                        start,
                        start + it.text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // An AbsoluteSizeSpan built from an Int alone reads the size as pixels, so
                // fontSizePx must already be in px.
                builder.setSpan(
                        AbsoluteSizeSpan(
                                it.fontSizePx
                        ),
                        start,
                        start + it.text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            return builder
        }
    }

    /**
     * As a MetricAffectingSpan, it sets the typeface when text is measured and when it is drawn,
     * so line widths match the rendered glyphs.
     */
    class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }
}
