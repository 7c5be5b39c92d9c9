/*
 * Formats integer and float quantities as short display strings by dividing by a fixed unit and
 * applying a DecimalFormat pattern. The percent helpers force '.' as the decimal separator, while
 * the unit helpers use the default locale's symbols.
 */
package com.cytavel.vehicleplatform.utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

// 百分比
fun Int.formatPercentInt(): String {
    // Divides by 100 and prints up to two decimals with trailing zeros dropped: 1250 gives "12.5"
    // and 1234 gives "12.34".
    val percent: Double = this.toDouble() / 100.0
    val symbols = DecimalFormatSymbols.getInstance()
    symbols?.decimalSeparator = '.'
    val formatter = DecimalFormat("##.##", symbols)
    return formatter.format(percent)
}

// 百分比
fun Float.formatPercent(): String {
    val percent: Double = this.toDouble() / 100.0
    val symbols = DecimalFormatSymbols.getInstance()
    symbols?.decimalSeparator = '.'
    val formatter = DecimalFormat("##.##", symbols)
    return formatter.format(percent)
}

fun Int.formatPercentRounded(): String {
    val percent: Double = this.toDouble() / 100.0
    val symbols = DecimalFormatSymbols.getInstance()
    symbols?.decimalSeparator = '.'
    val formatter = DecimalFormat("##.#", symbols)
    // HALF_UP rounds ties upward: 1225 is 12.25 and gives "12.3", where the default HALF_EVEN
    // would give "12.2".
    formatter.roundingMode = RoundingMode.HALF_UP
    return formatter.format(percent)
}

fun Int.formatKilometers(): String {
    val percent: Double = this.toDouble() / 1000.0
    // The "##" pattern rounds to a whole number with HALF_EVEN, so 2500 gives "2" and 3500 gives
    // "4".
    val formatter = DecimalFormat("##")
    return formatter.format(percent)
}

fun Int.formatHours(): String {
    val percent: Double = this.toDouble() / 3600.0
    val formatter = DecimalFormat("##")
    return formatter.format(percent)
}

fun Int.formatMinutes(): String {
    val percent: Double = this.toDouble() / 60.0
    val formatter = DecimalFormat("##")
    return formatter.format(percent)
}

fun Int.formatMinutesOneDecimal(): String {
    val percent: Double = this.toDouble() / 60.0
    val formatter = DecimalFormat("##.#")
    return formatter.format(percent)
}
