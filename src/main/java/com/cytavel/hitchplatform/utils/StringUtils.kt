package com.cytavel.hitchplatform.utils

import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.LruCache
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.Spanny

internal typealias HashCode = Int

private val COLOR_PARSE_CACHE by lazy {
    LruCache<HashCode, Int>(10)
}

private fun getColorCache(): LruCache<HashCode, Int> {
    return COLOR_PARSE_CACHE
}

fun String.parseColor(): Int {
    // The key is the hash of the uppercase text, so "#ff0000" and "#FF0000" share an entry.
    // Different strings with equal hashes would share one too.
    val cacheKey = uppercase().hashCode()
    val cache = getColorCache().get(cacheKey)
    if (cache != null) {
        return cache
    } else {
        // only successfully parsed colors are cached
        val t = try {
            val color = Color.parseColor(this)
            getColorCache().put(cacheKey, color)
            color
        } catch (e: IllegalArgumentException) {
            // Unparseable input returns 0, the same as fully transparent black.
            0
        }
        return t
    }
}

/** The same parse, called as parseColor("#RRGGBB"). */
@JvmName("parseColorOf")
fun parseColor(color: String): Int = color.parseColor()

fun spanKeys(str: String?, what: CharacterStyle, vararg keys: String): CharSequence? {
    if (str == null || str.isEmpty()) {
        return null
    }

    val spanny = Spanny().append(str)
    for (key in keys) {
        val start = spanny.indexOf(key)
        val end = start + key.length
        // Only the first occurrence of each key is styled. Each match gets its own wrapped copy of
        // what, so one style can be applied in several places.
        if (start != -1 && end <= spanny.length) {
            spanny.setSpan(CharacterStyle.wrap(what), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
    return spanny
}

/**
 * Each [bracketed] part of text is highlighted and loses its brackets, e.g. "late by [5 min]"
 * shows "late by 5 min" with "5 min" in the highlight colour. Null text gives an empty text.
 */
fun parseSpanText(context: Context, text: String?): CharSequence {
    val spanny = Spanny()
    if (text.isNullOrEmpty()) return spanny
    val color = ContextCompat.getColor(context, R.color.hitch_color_0b82f1)
    var last = 0
    Regex("\\[(.+?)\\]").findAll(text).forEach { match ->
        spanny.append(text.substring(last, match.range.first))
        spanny.append(match.groupValues[1], ForegroundColorSpan(color))
        last = match.range.last + 1
    }
    return spanny.append(text.substring(last))
}

/**
 * The ellipsis is added past maxLength, so the result can be maxLength + 3 characters long.
 */
fun String.truncateWithEllipsis(maxLength: Int): String {
    return if (length > maxLength) {
        substring(0, maxLength) + "..."
    } else {
        this
    }
}

fun insertSeparators(
    input: String?, separator: String, vararg allIndexes: Int
): String {
    if (input.isNullOrEmpty()) return ""
    val sb = StringBuilder(input)
    // Each index applies to the string as already grown, e.g. ("13812345678", " ", 3, 8) gives
    // "138 1234 5678". An index past the current length throws.
    allIndexes.forEach { sb.insert(it, separator) }
    return sb.toString()
}

fun String.parseColorArgb(): Int {
    // Converts #RRGGBBAA to #AARRGGBB, e.g. "#FF000080" becomes "#80FF0000". Any other form is
    // passed to parseColor unchanged.
    return if (length == 9 && startsWith("#")) {
        val colorRgb = substring(1, 7)
        val alpha = substring(7)
        val realArgb = "#$alpha$colorRgb"
        realArgb.parseColor()
    } else {
        parseColor()
    }
}

/** The first [max] characters followed by "..." when the text is longer; shorter text as it is. */
fun String.limitLength(max: Int): String = if (length > max) take(max) + "..." else this
