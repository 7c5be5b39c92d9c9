/*
 * Copies the picked Day's flag and calendar date into the shared Time, leaving its time of day
 * untouched.
 */
package com.cytavel.hitch.business.widget.date.interfaces

import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.business.widget.date.model.Day

class DaySelectedStrategy : TimeSelectedStrategy<Day> {
    override fun onSelectedTime(selectedTime: Day, time: HitchDateWheelView.Time) {
        time.flag = selectedTime.flag
        // Sets the year, month and day in one call on the mutable date-time.
        time.dateTime.setDate(selectedTime.dateTime.year,selectedTime.dateTime.monthOfYear,selectedTime.dateTime.dayOfMonth)
    }

}
