/*
 * Extension functions that format numbers into display strings with DecimalFormat. Most of them
 * first divide by a unit factor of 100, 1000 or 60.
 */
package com.cytavel.hitch.utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Uses the default locale's symbols, so the separator may be a comma. HALF_UP turns 1.25 with
 * pattern "0.0" into "1.3".
 */
fun Double.formatRounded(pattern: String): String {
    val symbols = DecimalFormatSymbols.getInstance()
    val decimalFormat = DecimalFormat(pattern, symbols).apply {
        roundingMode = RoundingMode.HALF_UP
    }
    return decimalFormat.format(this)
}

/**
 * The '.' separator is forced and two decimals are always shown, so 1234 gives "12.34" and 5 gives
 * "0.05".
 */
fun Int.formatFenToYuan(): String {
    val amountInYuan = this / 100.0
    val symbols = DecimalFormatSymbols.getInstance()?.apply {
        decimalSeparator = '.'
    }
    val decimalFormat = DecimalFormat("0.00", symbols).apply {
        roundingMode = RoundingMode.HALF_UP
    }
    return decimalFormat.format(amountInYuan)
}

/** The platform discovery rows' name for formatFenToYuan. */
fun Int.fen2Yuan(): String = formatFenToYuan()

/**
 * With the default "##.##" pattern trailing zeros are dropped, so 1250 gives "12.5". A null mode
 * keeps DecimalFormat's default HALF_EVEN rounding.
 */
fun Number.formatScaled(
    pattern: String = "##.##",
    mode: RoundingMode? = null
): String {
    val value = toDouble() / 100.0
    val symbols = DecimalFormatSymbols.getInstance()?.apply {
        decimalSeparator = '.'
    }
    val decimalFormat = DecimalFormat(pattern, symbols).apply {
        mode?.let { roundingMode = it }
    }
    return decimalFormat.format(value)
}

/**
 * Uses the default locale's symbols, unlike the two helpers above; 1500 gives "1.5" where the
 * separator is '.'.
 */
fun Int.formatThousandths(): String {
    val value = this / 1000.0
    return DecimalFormat("##.#").format(value)
}

/**
 * Uses the same pattern and locale rules; 90 seconds gives "1.5".
 */
fun Int.formatSecondsAsMinutes(): String {
    val value = this / 60.0
    return DecimalFormat("##.#").format(value)
}
