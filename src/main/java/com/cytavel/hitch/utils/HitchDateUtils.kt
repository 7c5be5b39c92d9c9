/*
 * Turns epoch-millisecond timestamps, Joda DateTime values and numeric strings into Chinese date,
 * time and duration labels, and parses clock-time strings into times on today's date. Relative
 * labels come from formatting a timestamp with a "yyyy年M月d日 HH:mm"-style pattern, then handing
 * that string and the same SimpleDateFormat to isSameDayAsNow, isYesterdayDate, isTomorrowDate or
 * isDayAfterTomorrowDate. Those checks parse the string back and compare year and day of year with
 * the current clock. Range formatters label the start with formatDateTimeWithRelativeDay or
 * formatRelativeDayFull, and shorten the end to HH:mm when both ends share a day. The object keeps
 * no mutable state: formatters are built per call, and results depend on the system clock and
 * default time zone at call time.
 */
package com.cytavel.hitch.utils

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.vehicle.ext.toLongOrDefault
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import org.joda.time.format.DateTimeFormat

/**
 * Stateless holder. Formatters are created inside each method rather than stored here, so no
 * SimpleDateFormat instance is shared between callers.
 */
object HitchDateUtils {
    /**
     * Milliseconds in one minute. It is the base unit for the five-minute rounding and for
     * minutesBetween.
     */
    private const val ONE_MINUTE_MILLIONS = 60000L
    /**
     * 格式化时间差，按天时分格式化
     * 如01天02时03分
     */
    fun formatDurationDhm(time: Long): String {
        var time = time
        // Whole days are peeled off first, then hours from the remainder, then minutes; seconds
        // are dropped. For example, 93,780,000 ms is 1 day, then 7,380,000 ms is 2 h, then 180,000
        // ms is 3 min, giving "01天02时03分".
        val durationDay = time / (1000 * 60 * 60 * 24)
        time -= durationDay * (1000 * 60 * 60 * 24)
        val durationHour = time / (1000 * 60 * 60)
        time -= durationHour * (1000 * 60 * 60)
        val durationMinute = time / (1000 * 60)
        val sb = StringBuffer()
        // Values below 10 get a leading zero; larger ones print as they are, so 120 days reads
        // "120天".
        sb.append((if (durationDay < 10) "0$durationDay" else "" + durationDay).toString() + "天")
        sb.append((if (durationHour < 10) "0$durationHour" else "" + durationHour).toString() + "时")
        sb.append((if (durationMinute < 10) "0$durationMinute" else "" + durationMinute).toString() + "分")
        return sb.toString()
    }

    /**
     * 格式化时间差，按天时分格式化，天数为0时不显示天
     */
    fun formatDurationDhmSkipZeroDay(time: Long): String {
        var time = time
        val durationDay = time / (1000 * 60 * 60 * 24)
        time -= durationDay * (1000 * 60 * 60 * 24)
        val durationHour = time / (1000 * 60 * 60)
        time -= durationHour * (1000 * 60 * 60)
        val durationMinute = time / (1000 * 60)
        val sb = StringBuffer()
        // Same split as formatDurationDhm, but the day part is left out entirely when it is zero.
        // For example, 7,380,000 ms gives "02时03分".
        if (durationDay != 0L) {
            sb.append((if (durationDay < 10) "0$durationDay" else "" + durationDay).toString() + "天")
        }
        sb.append((if (durationHour < 10) "0$durationHour" else "" + durationHour).toString() + "时")
        sb.append((if (durationMinute < 10) "0$durationMinute" else "" + durationMinute).toString() + "分")
        return sb.toString()
    }

    /**
     * 时间戳精确到秒
     */
    fun formatTimeWithSeconds(time: Long): String {
        // Formats the millis in the default time zone; the date part is discarded.
        val ft = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
        return ft.format(time)
    }

    /**
     * 格式化分钟   时分
     */
    fun formatDurationMinutes(minutes: Int): String {
        var minutes = minutes
        // Integer division splits the count: 125 gives 2 hours and 5 minutes, so "2小时5分钟". A zero
        // part is omitted, so 60 gives "1小时" and 0 gives an empty string.
        val hours = minutes / 60
        minutes %= 60
        val sb = StringBuffer()
        if (hours > 0) sb.append("$hours" + "小时")
        if (minutes > 0) sb.append("$minutes" + "分钟")
        return sb.toString()
    }

    /**
     * Days are numbered 1 (Monday) to 7 (Sunday), matching the string resources checked below. The
     * result follows Monday-to-Sunday order whatever the order of the list, and values outside
     * 1..7 are ignored.
     */
    fun formatRepeatDays(ctx: Context, list: List<Int>): String {
        // Only the size is checked here, so any seven-element list, including one with repeats,
        // reads as every day.
        if (list.size == 7) {
            return ctx.getString(R.string.hitch_every_day)
        } else if (list.size == 5 &&
                list.contains(1) &&
                list.contains(2) &&
                list.contains(3) &&
                list.contains(4) &&
                list.contains(5)
        ) {
            return ctx.getString(R.string.hitch_work_days)
        } else {
            val sb = StringBuilder()
            if (list.contains(1)) {
                sb.append(ctx.getString(R.string.hitch_monday) + " ")
            }
            if (list.contains(2)) {
                sb.append(ctx.getString(R.string.hitch_tuesday) + " ")
            }
            if (list.contains(3)) {
                sb.append(ctx.getString(R.string.hitch_wednesday) + " ")
            }
            if (list.contains(4)) {
                sb.append(ctx.getString(R.string.hitch_thursday) + " ")
            }
            if (list.contains(5)) {
                sb.append(ctx.getString(R.string.hitch_friday) + " ")
            }
            if (list.contains(6)) {
                sb.append(ctx.getString(R.string.hitch_saturday) + " ")
            }
            if (list.contains(7)) {
                sb.append(ctx.getString(R.string.hitch_sunday) + " ")
            }
            // Nothing matched: either the list was empty or it held only out-of-range values.
            if (sb.isEmpty()) {
                return ""
            }
            val originalString = sb.toString()
            // Drops the space appended after the last day name. For example, [3, 1] becomes the
            // Monday and Wednesday names separated by one space, prefixed by the hitch_every
            // string.
            val resultString = originalString.substring(0, sb.length - 1)
            return ctx.getString(R.string.hitch_every) + resultString

        }
    }

    /** The millis in [timeMills], 0 when it is not numeric. */
    fun getTimeLong(timeMills: String): Long = timeMills.toLongOrDefault(0L)

    fun formatHourMinute(timeMills: String): String {
        // An empty string returns "" before any conversion is tried.
        if (timeMills.isEmpty()) {
            return ""
        }
        val formatter = SimpleDateFormat("HH:mm", Locale.CHINA)
        return formatter.format(timeMills.toLongOrDefault(0L))
    }

    fun formatTimeWithPattern(timeMills: String, pattern: String): String {
        if (timeMills.isEmpty()) {
            return ""
        }
        // Throwable is caught, so both a non-numeric timestamp (NumberFormatException) and an
        // invalid pattern (IllegalArgumentException) yield "".
        return try {
            val ft = SimpleDateFormat(pattern, Locale.CHINA)
            ft.format(timeMills.toLong())
        } catch (e: Throwable) {
            ""
        }
    }

    fun isSameDay(timeA: DateTime, timeB: DateTime): Boolean {
        return isSameDayByMillis(timeA.millis, timeB.millis)
    }

    fun isSameDayAndHour(timeA: DateTime, timeB: DateTime): Boolean {
        // Both the day and the hour-of-day field must match; each hour is read in its own
        // DateTime's zone.
        return isSameDay(timeA, timeB) && timeA.hourOfDay == timeB.hourOfDay
    }

    /**
     * Compares only hour and then minute, ignoring date and seconds, and returns the later of the
     * two objects. It returns null when hour and minute are equal; for example, 09:30 on any two
     * days gives null.
     */
    fun latestTimeOfDay(fDateTime: MutableDateTime, sDateTime: MutableDateTime): MutableDateTime? {
        val h1 = fDateTime.hourOfDay
        val h2 = sDateTime.hourOfDay
        if (h1 > h2) {
            return fDateTime
        }
        if (h1 < h2) {
            return sDateTime
        }
        val m1 = fDateTime.minuteOfHour
        val m2 = sDateTime.minuteOfHour
        if (m1 > m2) {
            return fDateTime
        }
        if (m1 < m2) {
            return sDateTime
        }
        return null
    }

    /**
     * 是否是今天
     */
    fun isToday(time: DateTime?): Boolean {
        // A null input is never today.
        if (time == null) {
            return false
        }
        val now = DateTime(System.currentTimeMillis())
        // The input's fields are read in its own chronology, while now uses the default zone.
        return time.year == now.year && time.dayOfYear == now.dayOfYear
    }

    fun isYesterday(time: DateTime?): Boolean {
        if (time == null) {
            return false
        }
        val now = DateTime(System.currentTimeMillis())
        val yesterday = time.minusDays(1)
        return yesterday.year == now.year && yesterday.dayOfYear == now.dayOfYear
    }

    //小于5分钟向上取整5分钟
    fun roundUpToFiveMinutes(time: Long): Long {
        val min = 5 * ONE_MINUTE_MILLIONS   //5分钟
        // Rounds up to the next multiple of 300,000 ms counted from the epoch. For example,
        // 1,000,000 has remainder 100,000, so the result is 1,200,000. An exact multiple comes
        // back unchanged.
        val extraTime = time % min
        if (extraTime != 0L) {
            return time + min - extraTime
        } else {
            return time
        }
    }

    //取下一个5分钟整点，不超过cap
    fun roundUpToFiveMinutesCapped(time: Long, cap: Long): Long {
        val min = 5 * ONE_MINUTE_MILLIONS   //5分钟
        // Unlike roundUpToFiveMinutes, an exact multiple still advances a full step: 1,200,000
        // becomes 1,500,000. The cap is returned whenever the rounded value reaches or passes it.
        val rounded = time + (min - time % min)
        return if (rounded < cap) rounded else cap
    }

    //不足需要向上取整的分钟
    fun roundUpToStep(dateTime: DateTime, step: Int): DateTime {
        // Works on the minute field only; seconds and millis are kept. For example, minute 7 with
        // step 5 adds 3 to reach minute 10. A step of 0 throws ArithmeticException from the
        // remainder.
        if (dateTime.minuteOfHour % step == 0) {
            return dateTime
        } else {
            return dateTime.plusMinutes(step - dateTime.minuteOfHour % step)
        }
    }

    /**
     * 返回相对日期
     */
    fun formatRelativeDate(time: Long): String {
        // The formatted date string is parsed back by the day checks with this same formatter, so
        // the pattern passed to them must match the one used to produce the string.
        val dataFormat = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
        val date = dataFormat.format(time)
        if (isSameDayAsNow(date, dataFormat)) {
            return "今天"
        } else if (isTomorrowDate(date, dataFormat)) {
            return "明天"
        } else if (isDayAfterTomorrowDate(date, dataFormat)) {
            return "后天"
        }
        // Any other date keeps the text after "年" and appends the weekday from formatWeekday,
        // giving the "M月d日(weekday)" form.
        val formatDate = date.substring(date.indexOf("年") + 1) + "(" + formatWeekday(time) + ")"
        return formatDate
    }

    /**
     * 返回带时间的相对日期
     * allowDayAfterTomorrow 是否允许后天
     */
    fun formatDateTimeWithRelativeDay(
        time: Long,
        allowDayAfterTomorrow: Boolean = false,
        allowYesterday: Boolean = false,
        showRelativeDay: Boolean = true
    ): String {
        // The default pattern contains one space, between date and time, so timeIndex splits the
        // date part from "HH:mm".
        var date = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA)
        val dateString = date.format(time)
        val timeIndex = dateString.indexOf(" ")
        // Without relative days every date reads "M月d日 HH:mm".
        if (!showRelativeDay) return dateString.substring(dateString.indexOf("年") + 1)
        // Checks run in order: yesterday (only if allowed), today, tomorrow, then the day after
        // tomorrow (only if allowed). For example, tomorrow at 08:05 gives "明天 08:05".
        if (allowYesterday && isYesterdayDate(dateString, date)) {
            return "昨天 " + dateString.substring(timeIndex + 1)
        } else if (isSameDayAsNow(dateString, date)) {
            return "今天 " + dateString.substring(timeIndex + 1)
        } else if (isTomorrowDate(dateString, date)) {
            return "明天 " + dateString.substring(timeIndex + 1)
        } else if (allowDayAfterTomorrow && isDayAfterTomorrowDate(dateString, date)) {
            return "后天 " + dateString.substring(timeIndex + 1)
        }
        return dateString.substring(dateString.indexOf("年") + 1)
    }

    /**
     * 返回范围相对日期
     */
    fun formatTimeRange(timeStart: Long, timeEnd: Long): String {
        val start = DateTime(timeStart)
        val end = DateTime(timeEnd)
        // Equal instants print once, as a single label.
        if (start.isEqual(end)) {
            return formatDateTimeWithRelativeDay(timeStart)
        }
        // withMillisOfDay(0) moves both ends to their midnight, so this is true exactly when they
        // fall on the same calendar day; the end is then shown as HH:mm only.
        if (start.withMillisOfDay(0).isEqual(end.withMillisOfDay(0))) {
            val date = SimpleDateFormat("HH:mm", Locale.CHINA)
            return formatDateTimeWithRelativeDay(timeStart) + "~" + date.format(timeEnd)
        }
        // Different days label both ends in full. The order of the two ends is not checked.
        return formatDateTimeWithRelativeDay(timeStart) + "~" + formatDateTimeWithRelativeDay(
            timeEnd
        )
    }

    /**
     * 返回范围相对日期，结束时间只显示时分
     */
    fun formatTimeRangeTail(timeStart: Long, timeEnd: Long): String {
        // The end is always shortened to HH:mm, even when it falls on a different day from the
        // start.
        var date = SimpleDateFormat("HH:mm", Locale.CHINA)
        return formatDateTimeWithRelativeDay(timeStart) + "~" + date.format(timeEnd)
    }

    /**
     * 返回范围相对日期
     * allowDayAfterTomorrow 是否允许后天
     */
    fun formatTimeRangeWithSeparator(
        timeStart: Long,
        timeEnd: Long,
        allowDayAfterTomorrow: Boolean = false,
        separator: String = "-"
    ): String {
        val start = DateTime(timeStart)
        val end = DateTime(timeEnd)
        // Same three cases as formatTimeRange, but with a custom separator and with the
        // day-after-tomorrow label passed through to both ends.
        if (start.isEqual(end)) {
            return formatDateTimeWithRelativeDay(
                timeStart,
                allowDayAfterTomorrow
            )
        }
        if (start.withMillisOfDay(0).isEqual(end.withMillisOfDay(0))) {
            val date = SimpleDateFormat("HH:mm", Locale.CHINA)
            return formatDateTimeWithRelativeDay(timeStart, allowDayAfterTomorrow) + separator + date.format(timeEnd)
        }
        return formatDateTimeWithRelativeDay(timeStart, allowDayAfterTomorrow) + separator + formatDateTimeWithRelativeDay(
            timeEnd, allowDayAfterTomorrow
        )
    }

    /**
     * 计算距离多少天
     */
    fun daysSince(timeStamp: Long): Long {
        // Counts whole 24-hour periods, truncated toward zero. For example, 36 hours ago gives 1,
        // and any time less than a day in the future gives 0.
        return (System.currentTimeMillis() - timeStamp) / (1000 * 60 * 60 * 24)
    }

    /**
     * 格式化时长，时分秒
     */
    fun formatDurationChinese(time: Long): String {
        var time = time
        // Splits into hours, minutes and seconds. Seconds appear only when both hours and minutes
        // are zero. For example, 3,725,000 ms gives "1小时2分钟", and 45,000 ms gives "45秒".
        val hours = time / (1000 * 60 * 60)
        time -= hours * (1000 * 60 * 60)
        val minutes = time / (1000 * 60)
        time -= minutes * (1000 * 60)
        val second = time / (1000)
        val sb = StringBuffer()
        if (hours > 0) sb.append("$hours" + "小时")
        if (minutes > 0) sb.append("$minutes" + "分钟")
        if (hours == 0L && minutes == 0L) sb.append("$second" + "秒")
        return sb.toString()
    }

    fun formatDurationCompact(minutes: Int): String {
        var minutes = minutes
        val hours = minutes / 60
        minutes %= 60
        val sb = StringBuffer()
        // Unlike formatDurationMinutes, a zero-hour input always prints minutes, so 0 gives "0分钟";
        // with hours, a zero minute part is dropped, so 60 gives "1小时".
        if (hours > 0) {
            sb.append("$hours" + "小时")
            if (minutes > 0) sb.append("$minutes" + "分钟")
        } else {
            if (minutes >= 0) sb.append("$minutes" + "分钟")
        }
        return sb.toString()
    }

    /**
     * Compares year and day of year, in the default time zone, of the parsed day string against
     * the current clock. sdf.parse throws ParseException when the day string does not fit sdf.
     */
    fun isSameDayAsNow(
        day: String, sdf: SimpleDateFormat = SimpleDateFormat(
            "yyyy年M月d日 HH:mm",
            Locale.CHINA
        ), dateMills1: Long = 0L
    ): Boolean {
        val calendarNow = Calendar.getInstance()
        calendarNow.setTime(Date(System.currentTimeMillis()))
        val calendarSelected = Calendar.getInstance()
        // An empty day string is rebuilt from dateMills1 using the default pattern, and is then
        // still parsed with sdf.
        val selectedDay = if (day.isEmpty()) { //day为空时按dateMills1格式化
            SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(dateMills1)
        } else {
            day
        }
        calendarSelected.setTime(sdf.parse(selectedDay))
        return calendarSelected.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
                calendarSelected.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)
    }

    fun isSameDayByMillis(time1: Long, time2: Long): Boolean {
        // Wraps both millis in Date objects and leaves the comparison to DateTimeUtils.isSameDay.
        val date1 = Date()
        date1.time = time1
        val date2 = Date()
        date2.time = time2
        return DateTimeUtils.isSameDay(date1, date2)
    }

    fun isYesterdayDate(day: String, sdf: SimpleDateFormat): Boolean {
        val calendarNow = Calendar.getInstance()
        calendarNow.setTime(Date(System.currentTimeMillis()))
        val calendarSelected = Calendar.getInstance()
        calendarSelected.time = sdf.parse(day)
        // Moving the parsed day forward by one and matching today is equivalent to the day being
        // yesterday. Calendar.add carries across month and year ends, so December 31 matches
        // January 1.
        calendarSelected.add(Calendar.DAY_OF_MONTH, 1)
        return calendarSelected.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
                calendarSelected.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)
    }

    fun isTomorrowDate(day: String, sdf: SimpleDateFormat): Boolean {
        val calendarNow = Calendar.getInstance()
        calendarNow.setTime(Date(System.currentTimeMillis()))
        // Here the current day is moved forward instead, by one day; isDayAfterTomorrowDate moves
        // it by two.
        calendarNow.add(Calendar.DAY_OF_MONTH, 1)
        val calendarSelected = Calendar.getInstance()
        calendarSelected.time = sdf.parse(day)
        return calendarSelected.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
                calendarSelected.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)
    }

    fun isDayAfterTomorrowDate(day: String, sdf: SimpleDateFormat): Boolean {
        val calendarNow = Calendar.getInstance()
        calendarNow.setTime(Date(System.currentTimeMillis()))
        calendarNow.add(Calendar.DAY_OF_MONTH, 2)
        val calendarSelected = Calendar.getInstance()
        calendarSelected.time = sdf.parse(day)
        return calendarSelected.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
                calendarSelected.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)
    }

    fun formatDayAfterTomorrow(): String {
        // Returns only the "M月d日" text of the date two days from now in the default zone.
        val date = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_MONTH, 2)
        val dateFormat = SimpleDateFormat("M月d日", Locale.CHINA)
        val dateString = dateFormat.format(calendar.time)
        return dateString
    }

    fun isSameYear(dateMills: Long): Boolean {
        val calendarNow = Calendar.getInstance()
        calendarNow.setTimeInMillis(System.currentTimeMillis())
        val calendarSelected = Calendar.getInstance()
        calendarSelected.timeInMillis = dateMills
        // Both sides use the default-zone Calendar year.
        return calendarSelected.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)
    }

    fun formatWeekday(dateMills: Long): String {
        // Pattern "E" in Locale.CHINA yields the short Chinese weekday name.
        return SimpleDateFormat("E", Locale.CHINA).format(Date(dateMills))
    }

    /**
     * 今天零点
     */
    fun getTodayStartDate(): Date {
        // Clears the time fields one by one on the current DateTime, giving midnight today in the
        // default zone.
        var today = DateTime()
        today = today.withHourOfDay(0)
        today = today.withMinuteOfHour(0)
        today = today.withSecondOfMinute(0)
        today = today.withMillisOfSecond(0)
        return today.toDate()
    }

    fun formatDateTimeRange(startTime: DateTime, endTime: DateTime): String {
        // A start after the end yields an empty string.
        if (startTime.isAfter(endTime)) {
            return ""
        }
        if (startTime == endTime) {
            // Every label here allows "yesterday" but not "day after tomorrow".
            return formatDateTimeWithRelativeDay(startTime.millis, false, true)
        }
        return if (isSameDay(startTime, endTime)) {
            formatDateTimeWithRelativeDay(startTime.millis, false, true) + '~' + formatMillisWithPattern(endTime.millis, "HH:mm")
        } else {
            formatDateTimeWithRelativeDay(startTime.millis, false, true) + '~' + formatDateTimeWithRelativeDay(endTime.millis, false, true)
        }
    }

    /**
     * 返回时间范围，忽略秒和毫秒
     * isRelativeDayFull 是否使用前一天/当天/第二天格式
     */
    fun formatTimeSpan(start: DateTime, end: DateTime, isRelativeDayFull: Boolean = false): String {
        // Seconds and millis are cleared first, so the equality and same-day checks below compare
        // whole minutes. For example, 10:00:15 and 10:00:50 print as one time.
        val startTime = start.withSecondOfMinute(0).withMillisOfSecond(0)
        val endTime = end.withSecondOfMinute(0).withMillisOfSecond(0)
        if (isRelativeDayFull) {
            if (startTime == endTime) {
                return formatRelativeDayFull(startTime.millis)
            }
            return if (!isSameDay(startTime, endTime)) {
                // The separator is U+FF0D, the full-width hyphen-minus.
                formatRelativeDayFull(startTime.millis) + '\uFF0D' + formatRelativeDayFull(endTime.millis)
            } else {
                formatRelativeDayFull(startTime.millis) + '\uFF0D' + formatMillisWithPattern(endTime.millis, "HH:mm")
            }
        }
        if (startTime == endTime) {
            return formatDateTimeWithRelativeDay(startTime.millis)
        }
        return if (!isSameDay(startTime, endTime)) {
            formatDateTimeWithRelativeDay(startTime.millis) + '\uFF0D' + formatDateTimeWithRelativeDay(endTime.millis)
        } else {
            formatDateTimeWithRelativeDay(startTime.millis) + '\uFF0D' + formatMillisWithPattern(endTime.millis, "HH:mm")
        }
    }

    fun formatDateTimeLabel(timeMills: String) :String{
        // Non-numeric input returns "" at once.
        val minis = timeMills.toLongOrNull() ?: return ""
        val time = DateTime(minis)
        return when {
            // Joda LocalDate comparison in the default zone picks the today or tomorrow label;
            // every other date, past ones included, falls to the month-day form.
            time.toLocalDate() == DateTime().toLocalDate() -> {
                //同一天 今天（星期）有具体时间
                time.toString("今天(E) HH:mm")
            }
            time.toLocalDate() == DateTime().plusDays(1).toLocalDate() -> {
                //明天（星期）有具体时间
                time.toString("明天(E) HH:mm")
            }
            else -> {
                //M月d日
                time.toString("M月d日(E) HH:mm")
            }
        }
    }

    /** The day label (today, tomorrow or the date) with the time, as formatDayLabel gives it. */
    fun formatTimeOfDayLabel(timeMills: String): String = formatDayLabel(timeMills)

    /**
     * Same day classification as formatDateTimeLabel, without the weekday in the label.
     */
    fun formatDayLabel(timeMills: String): String {
        val minis = timeMills.toLongOrNull() ?: return ""
        val time = DateTime(minis)
        return when {
            time.toLocalDate() == DateTime().toLocalDate() -> {
                time.toString("今天 HH:mm")
            }
            time.toLocalDate() == DateTime().plusDays(1).toLocalDate() -> {
                time.toString("明天 HH:mm")
            }
            else -> {
                time.toString("M月d日HH:mm")
            }
        }
    }

    fun formatDateSmart(dateTimeMinis: Long) :String{
        val dateFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA)
        val dateString = dateFormat.format(dateTimeMinis)
        val timeIndex = dateString.indexOf(" ")
        return when{
            // The year check comes first, so an old date can never be called today or yesterday.
            isSameYear(dateTimeMinis) -> {
                //同一年
                when {
                    isSameDayAsNow(dateString, dateFormat) -> { //同一天
                        dateString.substring(timeIndex)
                    }
                    isYesterdayDate(dateString, dateFormat) -> { // 昨天
                        "昨天 " + dateString.substring(timeIndex)
                    }
                    else -> { //M月d日
                        // Drops the first five characters, which removes a four-digit year and
                        // "年".
                        dateString.substring(5)
                    }
            }
        }
            else -> { //yyyy年M月d日 HH:mm
                dateString
            }
    }
    }

    fun formatDayWithYesterday(dateTimeMinis: Long) :String{
        val dateFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA)
        val dateString = dateFormat.format(dateTimeMinis)
        val timeIndex = dateString.indexOf(" ")
        return when {
            // Unlike formatDateSmart, there is no year check, and other dates keep the full string
            // including the year.
            isSameDayAsNow(dateString, dateFormat) -> { //同一天
                dateString.substring(timeIndex)
            }
            isYesterdayDate(dateString, dateFormat) -> { // 昨天
                "昨天 " + dateString.substring(timeIndex)
            }
            else -> {
                dateString
            }
        }
    }

    fun formatRelativeDayFull(dateTimeMinis: Long) :String{
        val dateFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA)
        val dateString = dateFormat.format(dateTimeMinis)
        val timeIndex = dateString.indexOf(" ")
        return when {
            // Yesterday is tested before today; only these three days get relative labels, and
            // other dates drop the year.
            isYesterdayDate(dateString, dateFormat) -> { // 昨天
                "前一天" + dateString.substring(timeIndex+1)
            }
            isSameDayAsNow(dateString, dateFormat) -> { //同一天
                "当天 " + dateString.substring(timeIndex+1)
            }
            isTomorrowDate(dateString, dateFormat) -> { // 明天
                "第二天 " + dateString.substring(timeIndex+1)
            }
            else -> { //M月d日
                dateString.substring(dateString.indexOf("年") + 1)
            }
    }
    }

    fun formatRelativeDateString(timeMills: String, isAllowYesterday: Boolean = false): String {
        return try {
            // The return inside try leaves early with "" for non-numeric input; formatting
            // exceptions are caught below.
            val minis = timeMills.toLongOrNull() ?: return ""
            formatDateTimeWithRelativeDay(minis, false, isAllowYesterday)
        } catch (e: Exception) {
            ""
        }
    }

    fun formatMillisWithPattern(dateTimeMinis: Long, format: String = "yyyy-MM-dd HH:mm"): String {
        val ft = SimpleDateFormat(format, Locale.CHINA)
        return ft.format(dateTimeMinis)
    }

    fun formatTimeRangeFromStrings(timeStart: String, timeEnd: String): String {
        return try {
            // Only NumberFormatException is caught; other exceptions reach the caller.
            val start = timeStart.toLong()
            val end = timeEnd.toLong()
            formatTimeRange(start, end)
        } catch (e: NumberFormatException) {
            ""
        }
    }

    fun formatTimeRangeTailFromStrings(timeStart: String, timeEnd: String): String {
        return try {
            val start = timeStart.toLong()
            val end = timeEnd.toLong()
            formatTimeRangeTail(start, end)
        } catch (e: NumberFormatException) {
            ""
        }
    }

    fun formatMillisRange(timeStart: String, timeEnd: String): String {
        // Catches Throwable, so any failure while parsing or formatting yields "".
        try {
            val start = timeStart.toLong()
            val end = timeEnd.toLong()
            return formatTimeRangeAlt(start, end)
        } catch (e: Throwable) {
            return ""
        }
    }

    fun formatStartTimeRange(startTime: String, startPlanStartTime: String, endPlanStartTime: String): String {
        // Neither plan bound set: label the fixed start time.
        if (endPlanStartTime.isEmpty() && startPlanStartTime.isEmpty()) {
            return formatRelativeDateString(startTime)
        } else if (endPlanStartTime.isNotEmpty() && startPlanStartTime.isEmpty()) {
            return formatRelativeDateString(endPlanStartTime) + " 前随时可走"
        } else {
            // Remaining cases have a start bound. If the end bound is empty, its toLong fails
            // inside formatMillisRange and the result is "".
            return  formatMillisRange(startPlanStartTime, endPlanStartTime)
        }
    }


    /**
     * Builds the same equal, same-day and different-day output as formatTimeRange.
     */
    fun formatTimeRangeAlt(timeStart: Long, timeEnd: Long): String {
        val start = DateTime(timeStart)
        val end = DateTime(timeEnd)
        if (start.isEqual(end)) {
            return formatDateTimeWithRelativeDay(timeStart)
        }
        if (start.withMillisOfDay(0).isEqual(end.withMillisOfDay(0))) {
            val date = SimpleDateFormat("HH:mm", Locale.CHINA)
            return formatDateTimeWithRelativeDay(timeStart) + "~" + date.format(timeEnd)
        }
        return formatDateTimeWithRelativeDay(timeStart) + "~" + formatDateTimeWithRelativeDay(
            timeEnd
        )
    }

    fun formatMillisWithPatternAlt(dateTimeMinis: Long, format: String = "yyyy-MM-dd HH:mm:ss"): String {
        val ft = SimpleDateFormat(format, Locale.CHINA)
        return ft.format(dateTimeMinis)
    }


    @Throws(ParseException::class)
    fun parseHourMinuteToMillis(time: String): String {
        // SimpleDateFormat puts an "HH:mm" string on the epoch date in the default zone, so the
        // result is millis since the epoch as text. With a UTC default, "01:30" gives "5400000".
        // Input that does not match throws ParseException.
        return when (val parse = SimpleDateFormat("HH:mm", Locale.CHINA).parse(time)) {
            null -> ""
            else -> parse.time.toString()
        }
    }



    fun parseTodayTime(startTime: String): DateTime {
        // Prepends today's date in the default zone, so startTime must be "HH:mm". Joda throws
        // IllegalArgumentException otherwise.
        return DateTime.parse(DateTime().toString("yyyy-MM-dd") + " " + startTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
    }

    fun parseDateTime(timeString: String, formatString: String="yyyy-MM-dd HH:mm"): DateTime {
        return DateTimeFormat.forPattern(formatString).parseDateTime(timeString)
    }

    fun parseTimeOfToday(timeString: String, formatString: String): MutableDateTime {
        // Fields the pattern does not set start from Joda's defaults; the date is then overwritten
        // with today's year, month and day, while the parsed time fields are kept.
        val time = DateTimeFormat.forPattern(formatString).parseDateTime(timeString).toMutableDateTime()
        val now = DateTime.now()
        time.year = now.year
        time.monthOfYear = now.monthOfYear
        time.dayOfMonth = now.dayOfMonth
        return time
    }

    fun parseTodayTimeWithPattern(startTime: String, formatTimeString: String): DateTime {
        // formatTimeString describes only the time part; the "yyyy-MM-dd " prefix is added here to
        // match the prepended date.
        return DateTime.parse(DateTime().toString("yyyy-MM-dd") + " " + startTime, DateTimeFormat.forPattern("yyyy-MM-dd "+formatTimeString))
    }

    fun minutesBetween(startTime: String, endTime: String): Long {
        // Both strings must be numeric millis, or toLong throws NumberFormatException. The
        // difference is truncated toward zero, so 150,000 ms gives 2, and an end before the start
        // gives a negative count.
        val minus = (endTime.toLong()-startTime.toLong())
        return minus / ONE_MINUTE_MILLIONS
    }


    fun isWeekend(timestamp: Long): Boolean {
        // The weekday is read in the default time zone, so the same instant can land on different
        // days in different zones.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp

        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)

        return when (dayOfWeek) {
            Calendar.SATURDAY -> true
            Calendar.SUNDAY -> true
            else -> false
        }
    }
}
