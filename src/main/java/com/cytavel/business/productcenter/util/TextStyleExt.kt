package com.cytavel.business.productcenter.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.cytavel.biztoolkit.basis.obj.string.toColorInt
import com.cytavel.business.productcenter.publish.elevator.view.tag.tagenum.EnumTextWeight

/** One run of text with its colour, size in dp and weight; a null size or weight keeps the view's. */
data class TextStyleModel(
    val text: String,
    val color: String,
    val size: Int? = null,
    val weight: EnumTextWeight? = null
)

/** Shows the runs one after another in this view, each in its own style; empty runs are skipped. */
fun TextView.setTextStyles(vararg styles: TextStyleModel) {
    val builder = SpannableStringBuilder()
    styles.filter { it.text.isNotEmpty() }.forEach { style ->
        val start = builder.length
        builder.append(style.text)
        val end = builder.length
        builder.setSpan(ForegroundColorSpan(style.color.toColorInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        style.size?.let { builder.setSpan(AbsoluteSizeSpan(it, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        if (style.weight == EnumTextWeight.MEDIUM) {
            builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    text = builder
}
