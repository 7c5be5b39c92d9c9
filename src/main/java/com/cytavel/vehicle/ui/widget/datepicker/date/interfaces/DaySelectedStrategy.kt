/*
 * Copies a chosen Day's flag and calendar date (year, month, day) into the shared Time, leaving
 * the time of day it already holds unchanged.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Day

/**
 * 修改Day数据选中策略
 *
 */
class DaySelectedStrategy : TimeSelectedStrategy<Day> {

	override fun onSelectedTime(selectedTime: Day, time: DateWheelView.Time) {

		time.flag = selectedTime.flag
		time.dateTime
				.setDate(selectedTime.dateTime.year,
						selectedTime.dateTime.monthOfYear,
						selectedTime.dateTime.dayOfMonth)
	}
}
