/*
 * Turns epoch-millisecond timestamps into display strings. formatWithDayLabel formats a time as
 * "yyyy-MM-dd HH:mm" in the China locale, then passes that string to isToday and isYesterday,
 * which parse its date part back and compare it with the current date in the default time zone. A
 * match replaces the date with a day label. formatTimestamp and parseIntOrNull convert text input
 * and fall back to an empty string or null.
 */
package com.cytavel.business.order.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Long.formatRelativeTime(): String{
    return this.formatWithDayLabel()
}

/**
 * 格式化时间戳
 */
fun String?.formatTimestamp(
    pattern: String?
): String{
    // Null, empty or the literal text "null" gives an empty string.
    if(this.isNullOrEmpty() || this == "null") return ""
    val newPattern = if(pattern.isNullOrEmpty()) "yyyy-MM-dd HH:mm:ss" else pattern
    val sdf = SimpleDateFormat(newPattern)
    val value = java.lang.Long.valueOf(this)
    return sdf.format(Date(value))
}

fun Long.formatWithDayLabel(): String {
    val m = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(this)
    val indexNum = m.indexOf(" ")
    // The substring starts at the first space, so it is " HH:mm" with its leading space.
    if (isToday(m)){
        return "今天 " + m.substring(indexNum)
    }else if (isYesterday(m)) {
        return "昨天 " + m.substring(indexNum)
    }else{
        return m
    }
}

fun isYesterday(day: String): Boolean {
    val today = Calendar.getInstance()
    today.setTime(Date(System.currentTimeMillis()))

    // add rolls over year boundaries, so on the first day of a year the day compared is the last
    // day of the previous year.
    today.add(Calendar.DAY_OF_YEAR, -1)
    val targetDay = Calendar.getInstance()
    // The "yyyy-MM-dd" parse reads only the date prefix of a "yyyy-MM-dd HH:mm" string and ignores
    // the time after it.
    val s = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day)
    targetDay.setTime(s)
    // Compares year and day-of-year in the default time zone. Yesterday means the year and
    // day-of-year of the day before today.
    return targetDay[Calendar.YEAR] == today[Calendar.YEAR] && targetDay[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
}

fun isToday(day: String): Boolean {
    val today = Calendar.getInstance()
    today.setTime(Date(System.currentTimeMillis()))

    val targetDay = Calendar.getInstance()
    val s = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day)
    targetDay.setTime(s)
    return targetDay[Calendar.YEAR] == today[Calendar.YEAR] && targetDay[Calendar.DAY_OF_YEAR] - today[Calendar.DAY_OF_YEAR] == 0
}

inline fun String?.parseIntOrNull(): Int?{
    // Gives null for a null receiver or any text toInt rejects, such as "12a" or a number outside
    // the Int range.
    return kotlin.runCatching {
        this?.toInt()
    }.getOrNull()
}
