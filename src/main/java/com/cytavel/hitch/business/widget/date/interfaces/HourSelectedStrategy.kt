/*
 * Applies the picked Hour to the shared Time's hour of day and copies over its flag.
 */
package com.cytavel.hitch.business.widget.date.interfaces

import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.business.widget.date.model.Hour
import org.joda.time.MutableDateTime

class HourSelectedStrategy : TimeSelectedStrategy<Hour> {
    override fun onSelectedTime(selectedTime: Hour, time: HitchDateWheelView.Time) {
        // A negative hour leaves the current hour unchanged.
        if (selectedTime.hour >= 0){
            time.dateTime.hourOfDay = (selectedTime.hour)
        }
        time.flag = selectedTime.flag
        // A flag of 1 replaces the whole date-time with the current moment, which discards the
        // hour just set and the date.
        if (selectedTime.flag == 1){
            time.dateTime = MutableDateTime.now()
        }
    }
}
