/*
 * Turns millisecond timestamps into display text: formatDate applies a caller pattern or a
 * default, while formatTimestamp goes through formatDisplayTime, which swaps the date for 今天 or 昨天
 * when isToday or isYesterday matches, both comparing year and day of year.
 */
@file:JvmName("DateExtKt")

package com.cytavel.userbundle.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 格式:毫秒-时间戳
 * 转化-String :yyyy-MM-dd HH:mm:ss
 */
fun formatDate(time: String?, format: String?): String {
    // Empty, null or the literal text "null" gives an empty string; other non-numeric text makes
    // toLong throw.
    return if (time.isNullOrEmpty() || time == "null") {
        ""
    } else {
        val f = if (format.isNullOrEmpty()) "yyyy-MM-dd HH:mm:ss" else format
        val simpleDateFormat = SimpleDateFormat(f)
        simpleDateFormat.format(Date(time.toLong()))
    }
}

/**
 * 格式:毫秒-时间戳
 * 转化为:时间戳 HH:mm
 */
fun formatTimestamp(time: Long): String {
    return formatDisplayTime(time)
}

fun isToday(day: String): Boolean {
    val today = Calendar.getInstance()
    today.time = Date(System.currentTimeMillis())
    val dateCalendar = Calendar.getInstance()
    // parse reads only the leading yyyy-MM-dd, so the time that formatDisplayTime leaves after the
    // date is ignored.
    val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day)
    dateCalendar.time = date
    val year = dateCalendar.get(Calendar.YEAR) - today.get(Calendar.YEAR)
    val dayDiff = dateCalendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)
    return if (year == 0) {
        dayDiff == 0
    } else false
}

fun isYesterday(day: String): Boolean {
    val today = Calendar.getInstance()
    today.time = Date(System.currentTimeMillis())
    // Calendar.add rolls across the year boundary, so yesterday may fall in the previous year.
    today.add(Calendar.DAY_OF_YEAR, -1)
    val dateCalendar = Calendar.getInstance()
    val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day)
    dateCalendar.time = date
    val year = dateCalendar.get(Calendar.YEAR) - today.get(Calendar.YEAR)
    // today now holds the day before today, so a dayDiff of 0 in the same year means yesterday.
    val dayDiff = dateCalendar.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)
    if (year == 0) {
        if (dayDiff == 0) {
            return true
        }
    }
    return false
}

fun formatDisplayTime(mil: Long): String {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    val time = format.format(mil )
    // substring(index) starts at the space itself, so the result holds the label, two spaces, then
    // HH:mm.
    val index = time.indexOf(" ")
    if (isToday(time)) {
        return "今天 ${time.substring(index)}"
    } else if (isYesterday(time)) {
        return "昨天 ${time.substring(index)}"
    }
    return time
}
