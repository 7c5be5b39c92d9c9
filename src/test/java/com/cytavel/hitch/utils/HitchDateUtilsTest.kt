package com.cytavel.hitch.utils

import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The repeat days of a common route (1 Monday to 7 Sunday) as its screens show them, and the day
 * labels of a time.
 */
@RunWith(RobolectricTestRunner::class)
class HitchDateUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun repeatDaysReadAsEveryDayWorkingDaysOrTheDaysInWeekOrder() {
        assertEquals("Every day", HitchDateUtils.formatRepeatDays(context, listOf(1, 2, 3, 4, 5, 6, 7)))
        assertEquals("Working days", HitchDateUtils.formatRepeatDays(context, listOf(5, 4, 3, 2, 1)))
        assertEquals("Every Mon Sat Sun", HitchDateUtils.formatRepeatDays(context, listOf(7, 1, 6)))
        // Five days that are not Monday to Friday are listed one by one.
        assertEquals("Every Tue Wed Thu Fri Sat", HitchDateUtils.formatRepeatDays(context, listOf(2, 3, 4, 5, 6)))
    }

    @Test
    fun noKnownDayGivesAnEmptyText() {
        assertEquals("", HitchDateUtils.formatRepeatDays(context, emptyList()))
        assertEquals("", HitchDateUtils.formatRepeatDays(context, listOf(0, 8)))
    }

    @Test
    fun todaysDateInAnotherYearIsShownWithItsDate() {
        val now = DateTime()
        val earlier = now.minusYears(4).withDayOfYear(now.dayOfYear)
        assertEquals(earlier.toString("M月d日HH:mm"), HitchDateUtils.formatDayLabel(earlier.millis.toString()))
        assertEquals(earlier.toString("M月d日(E) HH:mm"), HitchDateUtils.formatDateTimeLabel(earlier.millis.toString()))
    }
}
