package com.cytavel.biztoolkit.basis.obj.string

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

fun CharSequence?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

@JvmName("isTextNotNullOrEmpty")
fun isNotNullOrEmpty(text: CharSequence?): Boolean = text.isNotNullOrEmpty()

fun CharSequence?.hasContent(): Boolean = !this.isNullOrEmpty()

/** True when there is something besides blanks. */
fun CharSequence?.hasText(): Boolean = !this.isNullOrBlank()

/** The colour a "#RRGGBB" or "#AARRGGBB" string names. */
fun String.parseColorInt(): Int = Color.parseColor(this)

fun String.toColorInt(): Int = parseColorInt()

/**
 * The text without the start and end marks, the parts that stood between them in [color] (and,
 * with [onClick], clickable). A start mark that is never closed is kept as it is.
 */
fun CharSequence.highlightBetween(start: Char, end: Char, color: Int, onClick: (() -> Unit)? = null): CharSequence {
    val builder = SpannableStringBuilder()
    var index = 0
    while (index < length) {
        val open = indexOf(start, index)
        val close = if (open < 0) -1 else indexOf(end, open + 1)
        if (close < 0) {
            builder.append(subSequence(index, length))
            break
        }
        builder.append(subSequence(index, open))
        val from = builder.length
        builder.append(subSequence(open + 1, close))
        builder.setSpan(ForegroundColorSpan(color), from, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (onClick != null) {
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onClick()
            }, from, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        index = close + 1
    }
    return builder
}

fun highlightBetween(text: CharSequence, start: Char, end: Char, color: Int): CharSequence =
    text.highlightBetween(start, end, color)
