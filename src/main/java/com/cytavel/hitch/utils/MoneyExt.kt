package com.cytavel.hitch.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Amounts travel in fen (cents); these show them in yuan, e.g. 3500 as "35" and 1250 as "12.5".
 * [pattern] is a DecimalFormat pattern and [roundingMode] rounds the digits it drops.
 */
fun Number.formatMoney(pattern: String = "0.##", roundingMode: RoundingMode = RoundingMode.HALF_UP): String {
    val format = DecimalFormat(pattern)
    format.roundingMode = roundingMode
    return format.format(BigDecimal(toString()).divide(BigDecimal(100)))
}

/** The same, for callers that pass the amount as an argument. */
@JvmName("formatMoneyOf")
fun formatMoney(amount: Number, pattern: String = "0.##", roundingMode: RoundingMode = RoundingMode.HALF_UP): String =
    amount.formatMoney(pattern, roundingMode)

/** The amount in yuan as shown beside a 元 sign. */
fun Number.moneyText(): String = formatMoney()
