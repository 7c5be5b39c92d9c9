/*
 * Checks whether a passenger's publish window clashes with a forbidden hour range or with existing
 * journeys, then reports the outcome to the view. It first builds a forbidden range from the
 * view's hours. If either end of the window falls inside that range, it stops with a local or taxi
 * result. Otherwise it calls HitchPassengerRepo on the presenter's coroutine and reports a server
 * result using the returned interval.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.utils.HitchDateUtils
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class HitchPassengerPublishDateTimePresenterImpl(context: Context, val view: HitchPassengerPublishDateTimePresenter.View) : AbstractMustLoginPresenter(context, view), HitchPassengerPublishDateTimePresenter {
    /**
     * Conflict types passed to showConflictResult: local and taxi come from the forbidden-hour
     * check, and server comes from the repository check.
     */
    companion object {
        const val CONFLICT_LOCAL = 0
        const val CONFLICT_TAXI = 1
        const val CONFLICT_SERVER = 2
    }

    /**
     * Returns null when the view gives no forbidden hours. A same-day window uses the start day,
     * moved to the next day when the start hour is already past forbidEnd. A window that spans
     * days uses the end day. Example: a start at 23:00 with forbidden hours 0 to 6 gives
     * 00:00–06:00 on the next day.
     */
    private fun calculateForbidRange(start: DateTime, end: DateTime): Pair<DateTime, DateTime>? {
        val forbidStart = view.forbidStart()
        val forbidEnd = view.forbidEnd()
        if (forbidStart == null || forbidEnd == null) {
            return null
        }
        if (start.dayOfYear == end.dayOfYear) {
            // 判断发布的开始结束时间是否跨天
            if (start.hourOfDay > forbidEnd) {
                return start.plusDays(1).withHourOfDay(forbidStart).withMinuteOfHour(0)
                    .let { forbidStartTime ->
                        Pair(
                            forbidStartTime,
                            start.plusDays(1).withHourOfDay(forbidEnd).withMinuteOfHour(0)
                        )
                    }
            }
            return Pair(
                start.withHourOfDay(forbidStart).withMinuteOfHour(0),
                start.withHourOfDay(forbidEnd).withMinuteOfHour(0)
            )
        }
        return Pair(
            end.withHourOfDay(forbidStart).withMinuteOfHour(0),
            end.withHourOfDay(forbidEnd).withMinuteOfHour(0)
        )
    }

    /**
     * Inclusive at both ends, so a target exactly at intervalStart or intervalEnd counts as
     * inside.
     */
    private fun isWithinRange(
        target: DateTime,
        intervalStart: DateTime,
        intervalEnd: DateTime
    ) = !target.isAfter(intervalEnd) && !target.isBefore(intervalStart)

    override fun checkConflictPaxJourney(startTime: String, endTime: String, startCityCode: String) {
        coroutine.launch {

            // run supplies the label, so return@run ends the check without reaching the repository
            // call.
            run {

                val dateTimeStart = HitchDateUtils.parseDateTime(startTime)
                val dateTimeEnd = HitchDateUtils.parseDateTime(endTime)

                val forbidRange = calculateForbidRange(dateTimeStart, dateTimeEnd)
                if (forbidRange != null) {
                    val (forbidStart, forbidEnd) = forbidRange
                    if (isWithinRange(dateTimeStart, forbidStart, forbidEnd) ||
                        isWithinRange(dateTimeEnd, forbidStart, forbidEnd)
                    ) {
                        // 落在禁止时间段内
                        view.showConflictResult(true, -1, if (view.isInCityOrder() && view.isCityOpenTaxi()) CONFLICT_TAXI else CONFLICT_LOCAL)
                        return@run
                    }
                }

                // A failed response becomes null, so on failure or null data nothing is shown to
                // the view.
                val result =
                    HitchPassengerRepo.checkConflictPaxJourney(startTime, endTime, startCityCode).takeIf { it.isSuccess }
                when {
                    result != null -> {
                        val data = result.data
                        when {
                            data != null -> {

                                val orderStartTime = HitchDateUtils.parseDateTime(startTime)
                                val orderEndTime = HitchDateUtils.parseDateTime(endTime)

                                // 与已有行程冲突
                                val isConflict = data.conflictPaxJourneyList.any {
                                    val journeyStart = DateTime(it.startTime)
                                    val journeyEnd = DateTime(it.endTime)
                                    // A journey that starts at or after the order start conflicts
                                    // if it starts no later than the order end, or within interval
                                    // minutes after it. Otherwise the journey's end must reach the
                                    // order start, again with interval minutes of slack. Example:
                                    // for an order from 10:00 to 11:00 with an interval of 30, a
                                    // journey starting at 11:20 conflicts, because 11:20 minus 30
                                    // minutes is 10:50, which is not after 11:00.
                                    if (journeyStart.millis >= orderStartTime.millis) {
                                        (journeyStart.millis <= orderEndTime.millis || !journeyStart.minusMinutes(
                                            data.interval
                                        ).isAfter(orderEndTime))
                                    } else {
                                        (journeyEnd.millis >= orderStartTime.millis || !journeyEnd.plusMinutes(
                                            data.interval
                                        ).isBefore(orderStartTime))
                                    }
                                }

                                view.showConflictResult(isConflict, data.interval, CONFLICT_SERVER)
                            }
                        }
                    }
                }
            }
        }
    }

}
