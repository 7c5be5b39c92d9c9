/*
 * Turns epoch milliseconds or Joda DateTime values into short Chinese display strings that say
 * today or tomorrow, and optionally the day after, in place of the date. formatRelativeDate
 * formats with a fixed pattern, then passes that string and its formatter to isToday, isTomorrow
 * and isDayAfterTomorrow. Those parse it back and compare year and day of year against the device
 * clock. formatTimeRange builds on formatRelativeDate and the same-day helpers, and
 * formatDisplayTime runs a parallel check with Joda local dates.
 */
package com.cytavel.vehicleplatform.utils

import com.cytavel.publicbundle.utils.DateTimeUtils
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object VehicleDateUtils {

    /**
     * The timestamp is formatted once and then parsed back by the day checks, so they compare at
     * minute precision in the default time zone; only the part after the space (HH:mm) follows the
     * prefix.
     */
    fun formatRelativeDate(timeMills: Long, needAfterTomorrow: Boolean = false): String {
        val sdf = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA)
        val day = sdf.format(timeMills)
        val index = day.indexOf(" ")
        return if (isToday(day, sdf)) {
            "今天 ${day.substring(index + 1)}"
        } else if (isTomorrow(day, sdf)) {
            "明天 ${day.substring(index + 1)}"
        } else if (needAfterTomorrow && isDayAfterTomorrow(day, sdf)) {
            "后天 ${day.substring(index + 1)}"
        } else {
            // Outside the relative days, everything up to and including 年 is dropped, leaving
            // month, day and time.
            day.substring(day.indexOf("年") + 1)
        }
    }

    fun formatDisplayTime(timeMills: String): String {
        var time = ""
        // Non-numeric input leaves time empty, so the method returns an empty string.
        val msg = timeMills.toLongOrNull()
        if (msg != null){
            val dateTime = DateTime(msg)
            // 今天或明天
            time = if (dateTime.toLocalDate() == DateTime().toLocalDate()){
                dateTime.toString("今天HH:mm")
            }else if (dateTime.toLocalDate() == DateTime().plusDays(1).toLocalDate()){
                dateTime.toString("明天HH:mm")
            }else{
                dateTime.toString("M月d日HH:mm")
            }
        }
        return time
    }

    fun formatHourMinute(timeMills: String): String {
        return if (timeMills.isEmpty()) {
            ""
        } else SimpleDateFormat("HH:mm", Locale.CHINA).format(timeMills.parseLongOrDefault())
    }

    fun formatTimeRange(startTime: DateTime, endTime: DateTime): String {
        return when{
            // A reversed range gives an empty string, an identical start and end collapse to a
            // single label, and a same-day range shows only HH:mm for the end.
            startTime.isAfter(endTime) -> ""
            startTime == endTime -> formatRelativeDate(startTime.millis,false)
            isSameDay(startTime, endTime) -> "${formatRelativeDate(startTime.millis,false)}－${formatMillis(endTime.millis, "HH:mm")}"
            else -> "${formatRelativeDate(startTime.millis,false)}－${formatRelativeDate(endTime.millis,false)}"
        }
    }

    fun formatMillis(timeMills: Long, format: String): String {
        val desiredFormat = SimpleDateFormat(format, Locale.CHINA)
        return desiredFormat.format(timeMills)
    }

    /**
     * day 是否为后天
     */
    fun isDayAfterTomorrow(day: String, sdf: SimpleDateFormat): Boolean {
        val now = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        val dayAfterTomorrow = Calendar.getInstance()
        val date = sdf.parse(day)
        dayAfterTomorrow.time = date
        // Calendar.add carries across month and year ends, so the year plus day-of-year comparison
        // stays correct at year end.
        now.add(Calendar.DAY_OF_YEAR, 2)
        return ((dayAfterTomorrow[Calendar.YEAR] == now[Calendar.YEAR]
                && dayAfterTomorrow[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]))
    }

    fun isSameDayByMillis(millisA: Long, millisB: Long): Boolean {
        val dateA = Date()
        dateA.time = millisA
        val dateB = Date()
        dateB.time = millisB
        return DateTimeUtils.isSameDay(dateA, dateB)
    }

    fun isSameDay(timeA: DateTime, timeB: DateTime): Boolean {
        return isSameDayByMillis(timeA.millis, timeB.millis)
    }

    /**
     * day 是否为今天，day 为空时按 timeMills 判断
     */
    fun isToday(
        day: String,
        sdf: SimpleDateFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA),
        timeMills: Long = 0L
    ): Boolean {
        val now = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        val today = Calendar.getInstance()
        // With day empty, the millis are formatted in the fixed pattern; with the default
        // timeMills of 0 the result never matches today.
        val d = day.ifEmpty {
            SimpleDateFormat(
                "yyyy年M月d日 HH:mm",
                Locale.CHINA
            ).format(timeMills)
        }
        val date = sdf.parse(d)
        today.time = date
        return (today[Calendar.YEAR] == now[Calendar.YEAR]
                && today[Calendar.DAY_OF_YEAR] - now[Calendar.DAY_OF_YEAR] == 0)
    }

    /**
     * day 是否为明天
     */
    fun isTomorrow(day: String, sdf: SimpleDateFormat): Boolean {
        val now = Calendar.getInstance()
        now.time = Date(System.currentTimeMillis())
        val tomorrow = Calendar.getInstance()
        val date = sdf.parse(day)
        tomorrow.time = date
        // Tomorrow is now plus one day of year, so a year end rolls over into the next year's
        // first day.
        now.add(Calendar.DAY_OF_YEAR, 1)
        return (tomorrow[Calendar.YEAR] == now[Calendar.YEAR]
                && tomorrow[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR])
    }

}
