/*
 * Applies a chosen Hour to the shared Time: a non-negative hour sets the hour of day, and flag 1
 * replaces the whole date-time with the current moment.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.interfaces

import com.cytavel.vehicle.ui.widget.datepicker.date.DateWheelView
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Hour
import org.joda.time.MutableDateTime

/**
 * 修改Hour数据选中策略
 *
 */
class HourSelectedStrategy : TimeSelectedStrategy<Hour> {


	override fun onSelectedTime(selectedTime: Hour, time: DateWheelView.Time) {
		if (selectedTime.hour >= 0)
			time.dateTime.setHourOfDay(selectedTime.hour)

		time.flag = selectedTime.flag

		if (selectedTime.flag == 1){//若为当前时间
			var now = MutableDateTime.now()
			time.dateTime = now
		}


	}
}
