/*
 * Sets the shared Time's minute from a chosen value and zeroes seconds and milliseconds so it
 * lands exactly on that minute; negative values change nothing.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView

/**
 * 修改Int(Minute)数据选中策略
 *
 */
class MinuteSelectedStrategy : TimeSelectedStrategy<Int> {

	override fun onSelectedTime(selectedTime: Int, time: DateWheelView.Time) {
		if (selectedTime >= 0) {
			time.dateTime.setMinuteOfHour(selectedTime)

			time.dateTime.setSecondOfMinute(0)
			time.dateTime.setMillisOfSecond(0)
		}



	}
}
