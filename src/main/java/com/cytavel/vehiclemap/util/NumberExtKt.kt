package com.cytavel.vehiclemap.util

import android.content.res.Resources
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

fun Number.dpToPx(): Int {
    // Truncates to Int before scaling, so 1.5 at density 2 gives 2, not 3.
    return (toInt() * Resources.getSystem().displayMetrics.density).toInt()
}

fun Number.dpToPxFloat(): Int {
    // Scales the float value but still truncates the result to Int.
    return (toFloat() * Resources.getSystem().displayMetrics.density).toInt()
}

fun Float.formatPercent(): String {
    // Receiver is in hundredths: 1234 → "12.34", always with '.' as separator.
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
    // One decimal, half-even: 1234 → "12.3".
    val format = DecimalFormat("##.#", symbols)
    return format.format(percent)
}

fun Int.formatKilometers(): String {
    // Whole kilometres from metres, half-even: 1500 → "2", 2500 → "2".
    val format = DecimalFormat("##")
    return format.format(this / 1000.0)
}

fun Int.formatMinutes(): String {
    val format = DecimalFormat("##")
    return format.format(this / 60.0)
}

fun Int.formatHours(): String {
    val format = DecimalFormat("##")
    return format.format(this / 3600.0)
}

fun Int.formatMinutesOneDecimal(): String {
    val format = DecimalFormat("##.#")
    return format.format(this / 60.0)
}
