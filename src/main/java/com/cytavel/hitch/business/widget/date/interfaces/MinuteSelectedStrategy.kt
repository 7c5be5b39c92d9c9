/*
 * Writes the picked minute into the shared Time and zeroes the seconds and milliseconds. A
 * negative value changes nothing.
 */
package com.cytavel.hitch.business.widget.date.interfaces

import com.cytavel.hitch.business.widget.date.HitchDateWheelView

class MinuteSelectedStrategy : TimeSelectedStrategy<Int> {
    override fun onSelectedTime(selectedTime: Int, time: HitchDateWheelView.Time) {
        if (selectedTime >= 0){
            time.dateTime.minuteOfHour = (selectedTime)
            time.dateTime.secondOfMinute = 0
            time.dateTime.millisOfSecond = 0
        }
    }
}
