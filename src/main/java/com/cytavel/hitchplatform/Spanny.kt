package com.cytavel.hitchplatform

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

/**
 * A SpannableStringBuilder whose appends take the spans that style the appended text, and return
 * this Spanny so that calls chain.
 */
class Spanny() : SpannableStringBuilder() {

    constructor(text: CharSequence) : this() {
        append(text)
    }

    override fun append(text: CharSequence?): Spanny {
        super.append(text)
        return this
    }

    /** Appends [text] with each of [spans] set over it. */
    fun append(text: CharSequence, vararg spans: Any): Spanny {
        val start = length
        super.append(text)
        spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }

    /** Appends [text] with one span set over it. */
    fun appendWithSpan(text: CharSequence, span: Any): Spanny = append(text, span)

    /** Appends [text] and shows [imageSpan] in place of its first character. */
    fun appendWithImage(text: CharSequence, imageSpan: ImageSpan): Spanny {
        val start = length
        super.append(text)
        if (text.isNotEmpty()) setSpan(imageSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
