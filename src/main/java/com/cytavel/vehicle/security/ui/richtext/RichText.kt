/*
 * Builds one styled SpannableStringBuilder from a sequence of Content segments. Each segment is
 * appended in order, and its spans cover only its own character range. RichText.create is the
 * entry point. CustomTypefaceSpan lets a Typeface object be applied as a span. Span values are
 * taken from each Content at the time create runs, so reassigning its fields later does not
 * restyle text already built.
 */
package com.cytavel.vehicle.security.ui.richtext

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
 * 生成一段Spannable样式的文字
 */
class RichText {

    /**
     * Sets the typeface for both measuring and drawing, so the text's width is laid out with the
     * same font it is painted in.
     */
    class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
        override fun updateDrawState(paint: TextPaint) {
            paint.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }

    }

    companion object {
        fun create(contents: Iterable<Content>): SpannableStringBuilder {
            val sb = SpannableStringBuilder()
            for (content in contents) {
                // Start offset of this segment in the combined text. For example, "ab" then "cde"
                // gives ranges 0..2 and 2..5.
                val index = sb.length
                sb.append(content.text)
                // If parseColor throws, the failure is only logged. The segment keeps the view's
                // default color, and the remaining spans below are still applied.
                try {
                    // INCLUSIVE_EXCLUSIVE means text later inserted at the segment's start takes
                    // on its styling, while text inserted at its end does not.
                    sb.setSpan(
                        ForegroundColorSpan(parseColor(content.color)),
                        index,
                        index + content.text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Exception) {
                    Logger.debug("RichText parse color error !!!")
                }
                if (content.underline) {
                    sb.setSpan(
                        UnderlineSpan(),
                        index,
                        index + content.text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (content.strikeThrough) {
                    sb.setSpan(
                        StrikethroughSpan(),
                        index,
                        index + content.text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (content.typeface != null) {
                    sb.setSpan(
                        CustomTypefaceSpan(content.typeface),
                        index,
                        index + content.text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                // StyleSpan is always set, even for style 0, so every segment carries an explicit
                // style.
                sb.setSpan(
                    StyleSpan(content.style),
                    index,
                    index + content.text.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )//样式：Bold,Italic,Normal
                // The int constructor of AbsoluteSizeSpan takes pixels, so fontSizePx must already
                // be converted from dp.
                sb.setSpan(
                    AbsoluteSizeSpan(content.fontSizePx),
                    index,
                    index + content.text.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            return sb
        }
    }


    /**
     * Mutable description of one segment. Only typeface is nullable, and its span is skipped when
     * it is null.
     */
    class Content(
        var text: String = "", //文本
        var color: String = "#f3f3f3", //颜色
        var fontSizePx: Int = getDp2px(12), //字号，px,
        var strikeThrough: Boolean = false,  //是否带有删除线
        var underline: Boolean = false,   //是否带有下划线
        var typeface: Typeface? = null,     //外部自定义字体
        var style: Int = 0  //0:Normal 默认，1:Bold,2:Italic,3:BOLD_ITALIC
    )
}
