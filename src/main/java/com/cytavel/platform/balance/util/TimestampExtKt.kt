/*
 * Converts epoch millisecond timestamps held as strings into month, year or date-time text using
 * the default time zone and locale. Null, empty or non-numeric input returns "".
 */
package com.cytavel.platform.balance.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun getMonth(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) {
        return ""
    }
    val timestampLong = timestamp.toLongOrNull() ?: return ""
    val calendar = Calendar.getInstance()
    calendar.time = Date(timestampLong)
    // Calendar.MONTH counts from zero, so January's 0 becomes "1".
    val month = calendar.get(Calendar.MONTH) + 1
    return month.toString()
}

fun getZeroPaddedMonth(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) {
        return ""
    }
    val timestampLong = timestamp.toLongOrNull() ?: return ""
    val calendar = Calendar.getInstance()
    calendar.time = Date(timestampLong)
    val month = calendar.get(Calendar.MONTH) + 1
    // Single digits get a leading zero, so 3 gives "03" and 11 stays "11".
    return if (month < 10) {
        "0$month"
    } else {
        month.toString()
    }
}

fun getYear(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) {
        return ""
    }
    val timestampLong = timestamp.toLongOrNull() ?: return ""
    val calendar = Calendar.getInstance()
    calendar.time = Date(timestampLong)
    val year = calendar.get(Calendar.YEAR)
    return year.toString()
}

fun formatDateTime(timestamp: String?): String {
    if (timestamp.isNullOrEmpty()) return ""
    val time = timestamp.toLongOrNull() ?: return ""

    // A new formatter is built on each call, and format takes the Long as epoch milliseconds.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(time)
}
