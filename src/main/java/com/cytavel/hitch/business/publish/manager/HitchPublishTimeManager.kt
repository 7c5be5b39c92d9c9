/*
 * Computes the earliest departure time offered when publishing a trip. It adds a lead time in
 * minutes to the current time, taking that lead time from the given config, or from the cached
 * main config when none is given. A result that lands after minute 55 is snapped up to the next
 * full hour. The object keeps no state, and each call reads the clock anew.
 */
package com.cytavel.hitch.business.publish.manager

import android.content.Context

import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo

import org.joda.time.DateTime

object HitchPublishTimeManager {

    fun computePublishTime(
        context: Context,
        data: MainConfigInfo?,
        isInnerCity: Boolean,
        isPassenger: Boolean
    ): DateTime {
        // If both the argument and the cache are null, every lookup below falls back to its
        // default.
        var mainConfigInfo = data?:MainConfigMgr.getCachedMainConfig(context)
        val paxConfig = mainConfigInfo?.preOrderConfigInfo?.paxConfig
        val driverConfig = mainConfigInfo?.preOrderConfigInfo?.driverConfig
        // The lead time is chosen by role, then by route; every default is 15 except 45 for a
        // passenger crossing cities.
        val earliestStartTime = if(isPassenger){
            if(isInnerCity){
                paxConfig?.innerCityEarliestStartTime?:15
            }else{
                paxConfig?.crossCityEarliestStartTime?:45
            }
        }else{
            if(isInnerCity){
                driverConfig?.innerCityEarliestStartTime?:15
            }else{
                driverConfig?.crossCityEarliestStartTime?:15
            }
        }
        val dateTime = DateTime().plusMinutes(earliestStartTime)
        val hours = dateTime.minuteOfHour / 60
        val publishTime: DateTime
        if (hours > 0) {
            if (dateTime.minuteOfHour % 60 > 55) {
                publishTime = dateTime.plusHours(hours + 1).withMinuteOfHour(0)
            } else {
                publishTime = dateTime.plusHours(hours).withMinuteOfHour(0)
            }
        } else {
            // Past minute 55, round up to the next full hour
            publishTime = if (dateTime.minuteOfHour > 55) {
                // For example, 10:57:20 plus one hour is 11:57:20, and zeroing the minute gives
                // 11:00:20, so seconds and milliseconds are kept.
                dateTime.plusHours(1).withMinuteOfHour(0)
            } else {
                // Minutes 0 through 55 stay as computed; for example, 10:50 plus 15 gives 11:05.
                dateTime
            }
        }
        return publishTime
    }
}
