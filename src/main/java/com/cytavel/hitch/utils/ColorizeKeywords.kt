package com.cytavel.hitch.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Colours every occurrence of each non-empty keyword in this text. Returns null when no keyword
 * occurs, so callers can fall back to the plain text.
 */
fun String.colorizeKeywords(keywords: List<String?>, color: Int): CharSequence? {
    val builder = SpannableStringBuilder(this)
    var found = false
    keywords.filterNotNull().filter { it.isNotEmpty() }.forEach { key ->
        var start = indexOf(key)
        while (start >= 0) {
            builder.setSpan(ForegroundColorSpan(color), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            found = true
            start = indexOf(key, start + key.length)
        }
    }
    return if (found) builder else null
}
