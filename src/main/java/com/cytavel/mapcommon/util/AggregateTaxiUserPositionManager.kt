/*
 * Fetches the driver's current position for the journey identified by journeyMd5, which comes from
 * VehicleUserPositionManager, and returns it as a VehicleUserPositionRes or null. The query and
 * its conversion run on the IO dispatcher.
 */
package com.cytavel.mapcommon.util

import androidx.lifecycle.LifecycleOwner
import com.cytavel.map.sctx.passenger.HLSCTXQueryDriverPosition
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 一站式司机位置管理器
 */
class AggregateTaxiUserPositionManager(lifecycleOwner: LifecycleOwner, interval: Long) : VehicleUserPositionManager(lifecycleOwner, interval) {

    private val mHLSCTXQueryDriverPosition by lazy {
        HLSCTXQueryDriverPosition()
    }

    override suspend fun getLocation():VehicleUserPositionRes? {
        return withContext(Dispatchers.IO){
            var driverPositionRes: VehicleUserPositionRes? = null
            // With no journeyMd5 the query is skipped and the result is null.
            val md5 = journeyMd5 ?: return@withContext driverPositionRes
            val position = mHLSCTXQueryDriverPosition.getDriverPosition(md5)
            // Only errorCode 10000 yields a point; every other code is treated as no position.
            val result = when (position.errorCode) {
                10000 -> {
                    position.point
                }
                else -> {
                    null
                }
            }
            // A point with latitude or longitude exactly 0.0 is dropped, so the caller gets null
            // rather than a position at zero coordinates.
            if (result != null && result.lat != 0.0 && result.lng != 0.0) {
                driverPositionRes = VehicleUserPositionRes(result.lat, result.lng, result.timestamp)
            }
            return@withContext driverPositionRes
        }

    }
}
