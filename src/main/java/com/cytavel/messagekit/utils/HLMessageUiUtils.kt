/*
 * Lenient parsers for style strings that fall back to a default instead of throwing.
 */
package com.cytavel.messagekit.utils

import android.graphics.Color

fun String?.parseIntOrZero(): Int {
    if (isNullOrEmpty()) return 0
    return try {
        // Parsing through BigDecimal truncates decimals, so "14.7" gives 14; text that is not a
        // number yields null and then 0.
        this.toBigDecimalOrNull()?.toInt() ?: 0
    } catch (e: Exception) {
        0
    }
}

fun String?.parseColorOrDefault(defaultColor: String): Int {
    // defaultColor must itself be a valid colour string, because the fallback calls parseColor
    // outside the try.
    if (isNullOrEmpty()) return Color.parseColor(defaultColor)
    return try {
        Color.parseColor(this)
    } catch (e: Exception) {
        Color.parseColor(defaultColor)
    }
}
