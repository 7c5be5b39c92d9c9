package com.cytavel.mapcommon.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** How the map shows a distance, a countdown and a trip duration. */
class StringExtTest {

    @Test
    fun distanceIsShownInKilometresWithOneDecimalAndAFloorOfPointOne() {
        assertEquals("1.2公里", 1234f.formatDistance())
        assertEquals("0.2公里", 250f.formatDistance())
        assertEquals("0.1公里", 150f.formatDistance())
        assertEquals("0.1公里", (null as Float?).formatDistance())
    }

    @Test
    fun countdownIsMinutesAndPaddedSeconds() {
        assertEquals("62:05", 3725000L.formatDuration())
        assertEquals("0:00", 0L.formatDuration())
        assertEquals("0:00", (null as Long?).formatDuration())
    }

    @Test
    fun durationSplitsHoursOnlyPastAnHourAndNeverShowsBelowOneMinute() {
        assertEquals("1小时2分钟", 3725L.formatMinutes())
        assertEquals("60分钟", 3600L.formatMinutes())
        assertEquals("1小时1分钟", 3605L.formatMinutes())
        assertEquals("1分钟", 100L.formatMinutes())
    }
}
