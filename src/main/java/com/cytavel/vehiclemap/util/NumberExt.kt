/*
 * Number helpers for unit conversion and display formatting. Values are divided by a scale (100,
 * 1000, 60 or 3600) and formatted with DecimalFormat, which rounds half-even by default. The dp
 * helpers convert to pixels using the system display density.
 */
package com.cytavel.vehiclemap.util

import android.content.res.Resources
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * 格式化以 100 为缩放因子的数值，将数值缩小 100 倍后格式化，最多保留两位小数。
 *
 * @return 格式化后的字符串，格式为 "##.##"。
 */
fun Int.formatHundredths(): String {
    val scaled = this.toDouble() / 100.0
    val symbols = DecimalFormatSymbols.getInstance()
    // Forcing '.' as the separator keeps output such as "12.34" for 1234, whatever separator the
    // default locale uses.
    symbols?.decimalSeparator = '.'
    val formatter = DecimalFormat("##.##", symbols)
    return formatter.format(scaled)
}

/**
 * 将当前整数值由 dp 单位转换为像素（px）单位。
 *
 * @return 转换后的像素整数值。
 */
fun Number.dp(): Int {
    val density = Resources.getSystem().displayMetrics.density
    // The value is truncated to Int before scaling, so 1.5.dp() at density 2 gives 2.
    return (density * this.toInt()).toInt()
}

/**
 * 将数值除以1000后格式化为不带小数的字符串
 */
fun Int.formatThousands(): String {
    val result = this / 1000.0
    return DecimalFormat("##").format(result)
}

/**
 * 将数值除以1000后格式化，最多保留 decimalPlaces 位小数
 */
fun Int.formatThousandthsWithDecimals(decimalPlaces: Int): String {
    val result = this / 1000.0
    // With decimalPlaces 2, 1234 gives "1.23"; with 0 or less, 1500 rounds to "2".
    val pattern = if (decimalPlaces > 0) "#." + "#".repeat(decimalPlaces) else "#"
    return DecimalFormat(pattern).format(result)
}

/**
 * 将秒数换算为小时并格式化为字符串。
 *
 * @return 以小时为单位的格式化字符串。
 */
fun Int.formatHours(): String {
    val format = DecimalFormat("##")
    // Rounds half-even to a whole hour, so 5400 seconds (1.5 h) gives "2" and 9000 seconds (2.5 h)
    // also gives "2".
    return format.format(this / 3600.0)
}

/**
 * 将秒数转换为分钟并格式化为字符串。
 *
 * @return 格式化后的分钟数字符串。
 */
fun Int.formatMinutes(): String {
    val format = DecimalFormat("##")
    return format.format(this / 60.0)
}

fun Number.dpToPx(): Int {
    return (toInt() * Resources.getSystem().displayMetrics.density).toInt()
}

fun Number.dpToPxFloat(): Int {
    // Unlike dpToPx, the fraction is kept before scaling, so 1.5 at density 2 gives 3; the result
    // is still truncated to Int.
    return (toFloat() * Resources.getSystem().displayMetrics.density).toInt()
}

fun Float.formatPercent(): String {
    val percent = this / 100.0
    val symbols = DecimalFormatSymbols.getInstance()
    symbols?.decimalSeparator = '.'
    val format = DecimalFormat("##.##", symbols)
    return format.format(percent)
}

fun Int.formatPercent(): String {
    val percent = this / 100.0
    val symbols = DecimalFormatSymbols.getInstance()
    symbols?.decimalSeparator = '.'
    val format = DecimalFormat("##.##", symbols)
    return format.format(percent)
}


fun Int.formatPercentOneDecimal(): String {
    val percent = this / 100.0
    val symbols = DecimalFormatSymbols.getInstance()
    symbols?.decimalSeparator = '.'
    val format = DecimalFormat("##.#", symbols)
    return format.format(percent)
}

fun Int.formatKilometers(): String {
    val format = DecimalFormat("##")
    return format.format(this / 1000.0)
}

fun Int.formatMinutesOneDecimal(): String {
    val format = DecimalFormat("##.#")
    return format.format(this / 60.0)
}
