package com.cytavel.hitch.business.widget.date

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.widget.wheelview.view.HitchWheelView
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The date wheel lists the days, hours and minutes between start and end, selects the given time
 * rounded up to the minute step, and the strategies put the chosen day, hour and minute together.
 */
@RunWith(RobolectricTestRunner::class)
class HitchDateWheelViewTest {

    @Test
    fun selectingTheWheelsGivesTheChosenTimeRoundedToTheStep() {
        val view = HitchDateWheelView(RuntimeEnvironment.getApplication())
        view.supportToday = false
        var picked: HitchDateWheelView.Time? = null
        view.callback = { picked = it }
        val start = DateTime(2030, 3, 4, 10, 0)
        view.setData(start, start.plusDays(2), DateTime(2030, 3, 5, 14, 12))

        val day = view.findViewById<HitchWheelView>(R.id.dayView)
        val minute = view.findViewById<HitchWheelView>(R.id.minuteView)
        day.onItemSelected()
        minute.onItemSelected()

        val time = assertNotNull(picked).let { picked!!.dateTime }
        assertEquals(5, time.dayOfMonth)
        assertEquals(14, time.hourOfDay)
        assertEquals(15, time.minuteOfHour)
        assertEquals(0, time.secondOfMinute)
    }
}
