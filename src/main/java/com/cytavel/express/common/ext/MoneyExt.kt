/*
 * Formats money given in fen (1/100 yuan) as yuan text. "##.##" keeps at most two decimals and
 * drops trailing zeros, so 1250 becomes "12.5". The decimal separator is forced to '.' whatever
 * the locale.
 */
package com.cytavel.express.common.ext

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * 常用金额扩展
 */

internal fun Float.formatFen(): String {
    val money = this / 100.0
    val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
    decimalFormatSymbols?.decimalSeparator = '.'
    return DecimalFormat("##.##", decimalFormatSymbols).format(money)
}

internal fun Int.formatFen(): String {
    val money = this / 100.0
    val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
    decimalFormatSymbols?.decimalSeparator = '.'
    return DecimalFormat("##.##", decimalFormatSymbols).format(money)
}

internal fun String.formatFen(): String {
    val money = toDouble() / 100.0
    val decimalFormatSymbols = DecimalFormatSymbols.getInstance()
    decimalFormatSymbols?.decimalSeparator = '.'
    return DecimalFormat("##.##", decimalFormatSymbols).format(money)
}

// 1元 = 100分
fun yuanToFenString(yuan: Int): String {
    // The multiplication is plain Int arithmetic, so 3 gives "300".
    return (yuan * 100).toString()
}

/** The fen amount as yuan text, as formatFen gives it: 1234 gives "12.34". */
fun Int.fen2Yuan(): String = formatFen()
