/*
 * Answers calendar questions about instants: same day, same hour, today or tomorrow. The day and
 * hour checks funnel into the millisecond comparison, which delegates to DateTimeUtils. The today
 * and tomorrow checks compare year and day-of-year against the device clock and return false for
 * null.
 */
package com.cytavel.vehicle.ui.utils

import com.cytavel.publicbundle.utils.DateTimeUtils
import org.joda.time.DateTime
import java.util.Date

object DateUtils {
    fun isSameDay(millisA: Long, millisB: Long): Boolean {
        val dataA = Date()
        dataA.time = millisA

        val dataB = Date()
        dataB.time = millisB

        return DateTimeUtils.isSameDay(dataA, dataB)
    }

    fun isSameDay(timeA: DateTime, timeB: DateTime): Boolean {
        return isSameDay(timeA.millis, timeB.millis)
    }

    fun isSameHour(timeA: DateTime, timeB: DateTime): Boolean {
        return isSameDay(timeA, timeB) && timeA.hourOfDay == timeB.hourOfDay
    }

    fun DateTime?.isToday(): Boolean {
        if (this == null) {
            return false
        }
        val now = DateTime(System.currentTimeMillis())
        return this.year == now.year && this.dayOfYear == now.dayOfYear
    }

    @JvmName("isTodayTime")
    fun isToday(time: DateTime?): Boolean = time.isToday()

    fun DateTime?.isTomorrow(): Boolean {
        if (this == null) {
            return false
        }
        val now = DateTime(System.currentTimeMillis())
        // Shifting the value back one day and matching today means the original falls on tomorrow.
        val tomorrow = this.minusDays(1)
        return tomorrow.year == now.year && tomorrow.dayOfYear == now.dayOfYear
    }

}
