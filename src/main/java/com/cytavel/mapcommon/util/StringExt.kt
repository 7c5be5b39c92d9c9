/*
 * Formats distances and durations for display in the UI, with Chinese unit suffixes.
 */
package com.cytavel.mapcommon.util

import java.util.Locale

const val MS_PER_MINUTE = 60 * 1000
const val SECONDS_PER_HOUR = 60 * 60

/**
 * 展示到界面上的距离
 */
fun Float?.formatDistance(): String {
    val value = this
    // Values below 200 and null both give "0.1公里".
    val content = value?.let { if (it >= 200) value else null }?.let {
        StringBuilder(12).apply {
            // Truncates to hundreds of metres, pads to at least two digits, then puts the decimal
            // point before the last digit. For example, 250 becomes "02" and then "0.2公里", while
            // 12345 becomes "12.3公里".
            append(it.toInt() / 100)
            if (1 == length) {
                insert(0, 0)
            }
            insert(length - 1, ".")
            append("公里")
        }
    }
    return content?.toString() ?: "0.1公里"
}

/**
 * 展示到界面上的时长
 */
fun Long?.formatDuration(): String {
    val value = this
    val content = value?.let {
        StringBuilder(8).apply {
            // Minutes are not wrapped into hours. For example, 3725000 ms gives "62:05".
            append(it / MS_PER_MINUTE)
            append(":")
            // Seconds below 10 get a leading zero, so 125000 ms gives "2:05".
            val seconds = it / 1000 % 60
            if (seconds < 10) {
                append(0)
            }
            append(seconds)
        }
    }
    return content?.toString() ?: "0:00"
}

/**
 * 格式化时间（单位：s）显示到界面上
 */
fun Long?.formatMinutes(): String {
    // 不到2分钟显示1分钟
    val value = this?.let { if (it >= 120) it else null }
    val content = value?.let {
        StringBuilder(12).apply {
            // Only values strictly above 3600 s show hours, so exactly 3600 gives "60分钟". For
            // example, 3700 gives "1小时" plus max(100/60, 1) = 1, which is "1小时1分钟".
            val minutes = if (it > SECONDS_PER_HOUR) {
                append(it / SECONDS_PER_HOUR);append("小时")
                // 大于1小时显示xx小时xx分钟
                maxOf((it % SECONDS_PER_HOUR) / 60, 1)
            } else {
                // Below an hour the minutes truncate, so 179 s gives "2分钟".
                it / 60
            }
            append(minutes)
            append("分钟")
        }
    }
    return content?.toString() ?: "1分钟"
}

/**
 * 公里数（一位小数）：12345f gives "12.3公里"
 */
fun Float.km(): String = String.format(Locale.US, "%.1f公里", this / 1000f)

/**
 * 距离的数字与单位：below 1000 m whole metres ("850", "米"), else kilometres with one decimal
 * ("1.2", "公里")
 */
fun Float.toDistancePair(): Pair<String, String> =
    if (this < 1000f) Pair(toInt().toString(), "米") else Pair(String.format(Locale.US, "%.1f", this / 1000f), "公里")
