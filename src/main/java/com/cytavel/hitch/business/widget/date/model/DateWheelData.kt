/*
 * Produces the lists behind day, hour and minute picker wheels bounded by a start and end time.
 * The hour and minute lists depend on state: TIME_STATE_START drops values before start,
 * TIME_STATE_END drops values after end, and any other state gives the full range. Flag 1 entries
 * are extra leading items, added only when supportToday is set.
 */
package com.cytavel.hitch.business.widget.date.model

import com.cytavel.hitch.utils.HitchDateUtils
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

object DateWheelData {

    const val TIME_STATE_START = 1
    const val TIME_STATE_NORMAL = 2
    const val TIME_STATE_END = 3

    /**
     * Rounds the minute up to a multiple of minuteStep: 47 with step 10 gives 50, while 55 gives
     * 60, which is outside 0..59, so 0 is returned. minuteStep must be non-zero, since it is used
     * with the remainder operator.
     */
    fun findLatestMinute(dateTime: DateTime, minuteStep: Int): Int {
        val move = if (dateTime.minuteOfHour % minuteStep == 0) {
            0
        } else {
            minuteStep - dateTime.minuteOfHour % minuteStep
        }
        val minute = dateTime.minuteOfHour + move
        return if (minute in 0..59) {
            minute
        } else {
            0
        }
    }

    /**
     * Returns start as given, then midnight of each later day up to end's day. For example, start
     * Mon 14:30 and end Wed 09:00 give Mon 14:30, Tue 00:00, Wed 00:00. If end's day is not after
     * start's day, only start is returned.
     */
    fun generateTimeDaysData(
            startTime: DateTime,
            endTime: DateTime,
            supportToday: Boolean
    ): List<Day> {
        val result = mutableListOf<Day>()
        //整点
        val currentTime = MutableDateTime(startTime)
        currentTime.hourOfDay = 0
        currentTime.minuteOfHour = 0
        currentTime.secondOfMinute = 0
        currentTime.millisOfSecond = 0
        if (supportToday && !HitchDateUtils.isToday(startTime)) {
            result.add(Day(1, DateTime(System.currentTimeMillis())))
        }
        result.add(Day(0, startTime))
        //整点
        val endTimeTmp = MutableDateTime(endTime)
        endTimeTmp.hourOfDay = 0
        endTimeTmp.minuteOfHour = 0
        endTimeTmp.secondOfMinute = 0
        endTimeTmp.millisOfSecond = 0
        while (true) {
            currentTime.addDays(1)
            if (currentTime.isAfter(endTimeTmp)) {
                break
            }
            result.add(Day(0, DateTime(currentTime)))
        }
        return result
    }


    fun generateTimeHoursData(start: DateTime,
            end: DateTime,
            state: Int = TIME_STATE_NORMAL,
            supportToday: Boolean,
            minuteStep: Int
    ): MutableList<Hour> {
        val result = mutableListOf<Hour>()
        when (state) {
            TIME_STATE_START -> {
                if (supportToday && HitchDateUtils.isToday(start)) {
                    result.add(0, Hour(1, -1))
                }
                var startIndex = start.hourOfDay
                var endIndex = 23
                if (HitchDateUtils.isSameDay(start, end)) {
                    endIndex = end.hourOfDay
                }
                // Skips start's hour when no slot of the step is left in it: at 10:51 with step
                // 10, 11:00 falls in the next hour, so the hours begin at 11. This is not applied
                // when start and end share that hour.
                if (start.plusMinutes(minuteStep - 1).hourOfDay != start.hourOfDay && startIndex != endIndex) {
                    startIndex++
                }
                if (startIndex <= endIndex) {
                    for (i in startIndex..endIndex) {
                        result.add(Hour(0, i))
                    }
                }
            }
            // Runs from 0, or from start's hour when both share a day, up to end's hour.
            TIME_STATE_END -> {
                var startIndex = 0
                if (HitchDateUtils.isSameDay(start, end)) {
                    startIndex = start.hourOfDay
                }
                val endIndex = end.hourOfDay
                if (startIndex <= endIndex) {
                    for (i in startIndex..endIndex) {
                        result.add(Hour(0, i))
                    }
                }
            }
            else -> {
                for (i in 0..23) {
                    result.add(Hour(0, i))
                }
            }
        }
        return result
    }

    fun generateTimeMinutesData(start: DateTime, end: DateTime, state: Int = TIME_STATE_NORMAL, minuteStep: Int): List<Int> {
        val result = mutableListOf<Int>()
        when (state) {
            TIME_STATE_START -> {
                // Minutes begin at start rounded up to the step and end at 59, or at end's minute
                // when start and end share day and hour. Kotlin's step needs a positive
                // minuteStep.
                val startIndex = findLatestMinute(start, minuteStep)
                var endIndex = 59
                if (HitchDateUtils.isSameDayAndHour(start, end)) {
                    endIndex = end.minuteOfHour
                }
                for (i in startIndex..endIndex step minuteStep) {
                    result.add(i)
                }
            }
            TIME_STATE_END -> {
                var startIndex = 0
                if (HitchDateUtils.isSameDayAndHour(start, end)) {
                    // Start's minute is used here without rounding to the step.
                    startIndex = start.minuteOfHour
                }
                val endIndex = end.minuteOfHour
                for (i in startIndex..endIndex step minuteStep) {
                    result.add(i)
                }
            }
            else -> {
                for (i in 0..59 step minuteStep) {
                    result.add(i)
                }
            }
        }
        return result
    }


    /**
     * An empty list makes every index out of bounds.
     */
    fun <T> indexOutOfBounds(list: List<T>, index: Int): Boolean {
        return index < 0 || index >= list.size
    }

}
