/*
 * Records location consumption for the map's my-location feature. The numeric business code is
 * mapped to a business line, and then either a count entry or an error entry is written on a
 * background IO coroutine. Nothing is recorded while the recorder's enableRecord flag is off.
 */
package com.cytavel.vehiclemap.util

import android.location.Location
import com.cytavel.mapbundle.ubt.LocationConsumeBusLine
import com.cytavel.mapbundle.ubt.LocationConsumeRecorder
import com.cytavel.mapbundle.ubt.LocationConsumeType
import com.cytavel.mapbundle.ubt.LocationCountEntity
import com.cytavel.mapbundle.ubt.LocationErrorEntity
import com.cytavel.mapbundle.ubt.LocationManagerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LocationRecordUtils {
    /**
     * 将mapBusiness转换为业务线。
     */
    fun toBusinessLine(mapBusiness: Int): LocationConsumeBusLine {
        // Any code other than 1, 2 or 6 maps to UNKNOWN rather than to one of the known lines.
        return when (mapBusiness) {
            1 -> LocationConsumeBusLine.HITCH
            2 -> LocationConsumeBusLine.ECO
            6 -> LocationConsumeBusLine.CONTEXT_AWARE
            else -> LocationConsumeBusLine.UNKNOWN
        }
    }

    /**
     * 业务线定位日志收集.
     */
    fun recordLocationForMapMyLocation(mapBusiness: Int, scene: String, location: Location?, errorCode: String?) {
        if (!LocationConsumeRecorder.enableRecord) {
            return
        }
        // The time is taken before launching, so addTime and lastUpdateTime reflect when the call
        // was made, not when the IO work runs.
        val currentTimeMillis = System.currentTimeMillis()
        val line = toBusinessLine(mapBusiness)
        // Success needs both a location and no error code; a location that comes with an error
        // code, or a null location, goes to the error branch.
        if (location != null && errorCode == null) {
            // This is fire-and-forget on GlobalScope: the write is not tied to any lifecycle, and
            // the caller does not wait for it.
            GlobalScope.launch(Dispatchers.IO) {
                LocationConsumeRecorder.recordCount(
                    listOf(
                        LocationCountEntity(
                            businessLine = line,
                            scene = scene,
                            count = 1.0,
                            addTime = currentTimeMillis,
                            lastUpdateTime = currentTimeMillis,
                            locationType = LocationConsumeType.CONTINUOUS,
                            managerType = LocationManagerType.MAP_MY_LOCATION
                        )
                    )
                )
            }
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                // A missing error code is recorded as "-1", for example when a null location is
                // reported without a code.
                LocationConsumeRecorder.recordError(
                    listOf(
                        LocationErrorEntity(
                            businessLine = line,
                            scene = scene,
                            errorCode = errorCode?:"-1",
                            locationType = LocationConsumeType.CONTINUOUS,
                            managerType = LocationManagerType.MAP_MY_LOCATION
                        )
                    )
                )
            }
        }
    }
}
