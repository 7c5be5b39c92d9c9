package com.cytavel.hitch.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 距离（米）按公里展示，保留一位小数，去掉末尾的 0：1234 -> "1.2"，2000 -> "2"
 */
fun Int.formatDistance(): String =
    BigDecimal(this).divide(BigDecimal(1000), 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

@JvmName("formatMeters")
fun formatDistance(meters: Int): String = meters.formatDistance()

/** 同 formatDistance：按公里展示的调用方用这个名字 */
fun Int.formatDistanceKm(): String = formatDistance()

@JvmName("formatMetersKm")
fun formatDistanceKm(meters: Int): String = meters.formatDistance()

/** The platform discovery rows' names for formatDistance. */
fun Int.toKilometerText(): String = formatDistance()

fun toKmText(meters: Int): String = meters.formatDistance()

/** 按给定格式展示数值，如 formatDecimal(1.6, "#") -> "2" */
fun formatDecimal(num: Double, pattern: String): String = DecimalFormat(pattern).format(num)
