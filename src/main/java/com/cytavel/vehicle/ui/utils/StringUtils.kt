/*
 * Parses color strings into ARGB ints through Color.parseColor, memoizing results in a 100-entry
 * LRU cache.
 */
package com.cytavel.vehicle.ui.utils

import android.graphics.Color
import android.util.LruCache
import java.util.Locale

private val COLOR_PARSE_CACHE: LruCache<Int, Int> by lazy { LruCache<Int, Int>(100) }

fun String.parseColor(): Int {
    if (this.isEmpty()) {
        return 0
    }
    val hexColor = this.uppercase(Locale.ROOT)
    // Keys use the hash of the uppercased string, so "#ff0000" and "#FF0000" share one entry.
    val cacheKey = hexColor.hashCode()
    var result = COLOR_PARSE_CACHE[cacheKey]
    if (result == null) {
        try {
            val parsedColor = Color.parseColor(this)
            COLOR_PARSE_CACHE.put(cacheKey, parsedColor)
            result = parsedColor
        } catch (ex: IllegalArgumentException) {
            // invalid color string, ignore.
            result = 0
        }
    }
    // Invalid strings are not cached and give 0, as does empty input.
    return result ?: 0
}
