package com.cytavel.userbundle.utils

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates of the user pages and the app's stored times (milliseconds since the epoch).
 */
object DateUtil {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /** Whole days from the given time to now; negative for a time still to come. */
    @JvmStatic
    fun getDayInterval(format: SimpleDateFormat, time: Long): Long =
        (System.currentTimeMillis() - time) / DAY_MILLIS

    /** Whole seconds from the given time to now; negative for a time still to come. */
    @JvmStatic
    fun getDiffFromNow(format: SimpleDateFormat, time: Long): Long =
        (System.currentTimeMillis() - time) / 1000L

    /** Whether the time falls on today's date on this device. */
    @JvmStatic
    fun isToday(time: Long): Boolean = DateUtils.isToday(time)

    /** A message's time: its hour and minute today, its date and time otherwise. */
    @JvmStatic
    fun formatTime(context: Context?, time: Long): String {
        val pattern = if (isToday(time)) "HH:mm" else if (isThisYear(time)) "MM-dd HH:mm" else "yyyy-MM-dd HH:mm"
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    /** The same for a time sent as text (milliseconds); text that is no number is shown as it is. */
    @JvmStatic
    fun formatTime(context: Context?, time: String?): String {
        val millis = time?.trim()?.toLongOrNull() ?: return time ?: ""
        return formatTime(context, millis)
    }

    private fun isThisYear(time: Long): Boolean {
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
    }
}
