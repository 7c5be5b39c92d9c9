/*
 * Computes straight-line distance between recommend points with AMapUtils. It also throttles
 * user-move recording through a timestamp saved with SPHandle, which is overwritten only when
 * enough whole minutes have passed.
 */
package com.cytavel.recommend.utils

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.recommend.model.IRecommendLatLng
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object RecommendMapUtils {
    /**
     * 计算两点间的距离
     * @param latLng0 /1
     * @return 米为单位
     */
    fun calculateDistance(latLng0: IRecommendLatLng, latLng1: IRecommendLatLng): Float {
        return AMapUtils.calculateLineDistance(LatLng(latLng0.lat,latLng0.lng), LatLng(latLng1.lat,latLng1.lng))
    }

    private const val USER_MOVE_KEY = "map_recommend_map_location_user_move"

    private fun minutesBetween(a: Long, b: Long): Long {
        // The absolute value keeps the gap positive even if the stored time is later than now.
        // toMinutes truncates, so 119999 ms counts as 1 minute.
        val diff = abs(a - b)
        return TimeUnit.MILLISECONDS.toMinutes(diff)
    }

    fun shouldRecordUserMove(threshold: Int): Boolean {
        val lastTs: Long = SPHandle.getInstance(mixApplicationContext.applicationContext).getLong(USER_MOVE_KEY)
        var should = false
        // The comparison is strict, so a threshold of 5 needs at least 6 whole minutes. The new
        // timestamp is saved only on true, so the window restarts from the last recorded move.
        if (RecommendMapUtils.minutesBetween(lastTs, System.currentTimeMillis()) > threshold) {
            should = true
            SPHandle.getInstance(mixApplicationContext.applicationContext).putLong(USER_MOVE_KEY, System.currentTimeMillis())
        }
        return should
    }
}
