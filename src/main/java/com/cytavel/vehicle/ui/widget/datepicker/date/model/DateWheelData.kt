/*
 * Builds the value lists for a date picker's day, hour and minute wheels between a start and an
 * end time. Days run from the start day through the end day, possibly led by a flag-1 today entry.
 * For hours and minutes, START runs from the start time to the day's or hour's end, or to the end
 * time when both share it; END runs from the day's or hour's beginning, or the start time when
 * shared, to the end time; any other state gives 0-23 or 0-59.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.model

import com.cytavel.vehicle.ui.utils.DateUtils
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * 构建数据
 *
 */
object DateWheelData {


		const val TIME_STATE_START = 1 //开始时间状态
		const val TIME_STATE_NORMAL = 2 //普通表盘
		const val TIME_STATE_END = 3 //结束时间状态


		/**
		 * 寻找最近一分钟
		 */
		fun findLatestMinute(dateTime: DateTime, minuteStep: Int): Int {
			// Rounds up to the next multiple of minuteStep: minute 7 with step 5 gives offset 3
			// and returns 10; minute 55 with step 10 reaches 60, outside 0-59, so 0 is returned.
			var offsetMinutes = if (dateTime.minuteOfHour % minuteStep != 0)
				minuteStep - dateTime.minuteOfHour % minuteStep      //dateTime距离下一个minuteStep整倍数的值
			else                                     //dateTime如果是minuteStep的整倍数,则不偏移
				0

			var latestMinute = dateTime.minuteOfHour + offsetMinutes

			return if (latestMinute >= 0 && latestMinute <= 59)
				latestMinute
			else
				0
		}


		/**
		 * Day 天数轮生成器
		 */
		fun generateTimeDaysData(startTime: DateTime, endTime: DateTime,
								 supportToday: Boolean, minuteStep: Int): List<Day>{
			val daysData = ArrayList<Day>()

			//每日0点,取每天的起始0点时间
			val startDate = MutableDateTime(startTime)
			startDate.hourOfDay = 0
			startDate.minuteOfHour = 0
			startDate.secondOfMinute = 0
			startDate.millisOfSecond = 0

			//今天支持
			if (supportToday) {

				var addMinuteTimeAfterStartTime = startTime.plusMinutes(minuteStep)


				// True when one step after start lands exactly on midnight, such as 23:55 with
				// step 5; then the start day is kept instead of being replaced by the lone today
				// entry.
				var isNightStartTime =
						addMinuteTimeAfterStartTime.hourOfDay == 0 &&
						addMinuteTimeAfterStartTime.minuteOfHour == 0 &&
						addMinuteTimeAfterStartTime.secondOfMinute == 0

				//若startTime为今天
				if (DateUtils.isToday(startTime)
						&& !DateUtils.isToday(addMinuteTimeAfterStartTime)
						&& !isNightStartTime){

					//开始时间加上minuteStep后跨天,仅添加今日标识
					daysData.add(Day(1, DateTime(System.currentTimeMillis())))

				} else {
					//开始时间
					if (!DateUtils.isToday(startTime))
						// A start day other than today is preceded by a flag-1 entry holding the
						// current moment.
						daysData.add(Day(1, DateTime(System.currentTimeMillis())))

					daysData.add(Day(0, startTime))
				}



			}

			else{
				daysData.add(Day(0, startTime))
			}

			//取结束日的0点时间
			val endDate = MutableDateTime(endTime)
			endDate.hourOfDay = 0
			endDate.minuteOfHour = 0
			endDate.secondOfMinute = 0
			endDate.millisOfSecond = 0

			// startDate sits at midnight of the start day, so each pass appends the next midnight
			// until it passes the end day's midnight; an end on or before the start day adds
			// nothing here.
			while (true) {
				//每天递增
				startDate.addDays(1)
				//超过最后一天
				if (startDate.isAfter(endDate))
					break
				val dayDT = DateTime(startDate)
				daysData.add(Day(0, dayDT))
			}

			return daysData
		}


		/**
		 * 检查索引是否越界
		 */
		fun <T> indexOutOfBounds(list: List<T>, index: Int): Boolean {
			return index < 0 || index >= list.size
		}

		/**
		 * Hour 时间轮生成器
		 */
		fun generateTimeHoursData(start: DateTime,
								  end: DateTime,
								  state: Int = TIME_STATE_NORMAL,
								  supportToday: Boolean,
								  minuteStep: Int): List<Hour>{
			val hoursData = ArrayList<Hour>()

			//结束小时
			val startHour: Int
			//一天中最后的小时
			val nowHour = 23


			when (state) {

				// Example with step 15: start 10:50 plus 14 minutes is 11:04, another hour, so the
				// list begins at 11; start 10:40 reaches only 10:54 and begins at 10.
				DateWheelData.TIME_STATE_START -> {
					//若当前时间
					if (supportToday && DateUtils.isToday(start)){
						// Hour(1, -1) is the current-time entry; its negative hour is ignored by
						// the hour strategy.
						hoursData.add(0, Hour(1, -1))//添加当前时间标识
					}

					//如果是同一天
					startHour = if (DateUtils.isSameDay(start, end))
						end.hourOfDay
					else
						nowHour

					//开始时间加上minuteStep-1分钟后仍在同一小时,则从开始时间的小时开始,
					// 否则从下一小时开始
					val hourStart = if (start.plusMinutes(minuteStep - 1).hourOfDay == start.hourOfDay) start.hourOfDay
					else {
						//开始小时已是结束小时则不再后移
						val hourEnd = if (start.hourOfDay == startHour) start.hourOfDay
						else start.hourOfDay + 1

						hourEnd
					}



					//只取开始时间到结束时间之间的范围
					(hourStart..startHour).forEach {
						hoursData.add(Hour(0, it))
					}

				}

				DateWheelData.TIME_STATE_END -> {

					//如果是同一天
					startHour = if (DateUtils.isSameDay(start, end))
						start.hourOfDay
					else
						0

					//只取开始时间到结束时间之间的范围
					(startHour..end.hourOfDay).forEach {
						hoursData.add(Hour(0, it))
					}

				}
				else ->{
					(0..23).forEach {
						hoursData.add(Hour(0, it))
					}
				}

			}

			return hoursData
		}


		/**
		 * Minute 时间轮生成器
		 */
		fun generateTimeMinutesData(start: DateTime,
									end: DateTime,
									state: Int = TIME_STATE_NORMAL,
									minuteStep: Int
		): List<Int>{
			val minutesData = ArrayList<Int>()

			//分钟开始时间
			val minutesStart: Int
			//分钟结束时间
			val minutesEnd: Int



			when (state) {

				// Example: start 10:07, end 10:40, step 15 gives 15 and 30.
				DateWheelData.TIME_STATE_START -> {

					//从最近的可选分钟开始
					minutesStart = findLatestMinute(start, minuteStep)

					//同一小时则取结束时间的分钟,否则取59
					minutesEnd = if (DateUtils.isSameHour(start, end))
						end.minuteOfHour
					else
						59

					//循环要求 初始值>=开始时间<=结束时间
					(minutesStart..minutesEnd step minuteStep).forEach {
						minutesData.add(it)
					}
				}

				DateWheelData.TIME_STATE_END -> {

					//同一小时则从开始时间的分钟开始,否则从0开始
					minutesStart = if (DateUtils.isSameHour(start, end))
						start.minuteOfHour
					else
						 0

					minutesEnd = end.minuteOfHour

					(minutesStart..minutesEnd step minuteStep).forEach {
						minutesData.add(it)
					}

				}

				//普通模式 0~59
				else -> {

					(0..59 step minuteStep).forEach {
						minutesData.add(it)
					}
				}

			}

			return minutesData
		}

}
