/*
 * Fetches a journey's positions on the IO dispatcher, keeps the newest entry with nonzero
 * coordinates, and reports how long the fetch took. The journey id, role, and vehicle id come from
 * inherited VehicleUserPositionManager state. With no journey id, no request is sent and null is
 * returned.
 */
package com.cytavel.maphitch.utils

import androidx.lifecycle.LifecycleOwner
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.sctx.utils.HLSCTXDriPosUbt
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.mapcommon.util.VehicleUserPositionManager
import com.cytavel.maphitch.net.HitchMapRepo
import com.cytavel.maphitch.net.HitchUserPositionReq
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @Description：Hitch乘客位置管理器
 */
open class HitchPaxPositionManager(lifecycleOwner: LifecycleOwner, interval: Long) : VehicleUserPositionManager(lifecycleOwner, interval) {

    /**
     *  查询行程中最新的有效位置，并上报获取耗时埋点
     */
    override suspend fun getLocation(): VehicleUserPositionRes? =
        withContext(Dispatchers.IO) {
            var vehicleUserPositionRes: VehicleUserPositionRes? = null
            this@HitchPaxPositionManager.journeyGuid?.also { guid ->
                val start = System.currentTimeMillis()
                // The role sent is the inherited trackingMode value.
                val data = HitchMapRepo.hitchMapService
                    .queryUserPositions(
                        HitchUserPositionReq(
                            journeyGuid = guid,
                            roleType = this@HitchPaxPositionManager.trackingMode
                        )
                    )
                    .await()
                // On a failed response, nothing is picked or reported, so null is returned.
                if (data.isSuccess()) {
                    // The end time is taken before the scan, so the reported span covers only the
                    // request.
                    val end = System.currentTimeMillis()
                    // Starting at Long.MIN_VALUE lets the first valid entry win. For timestamps 5,
                    // 9 and 7, the entry at 9 is kept, and a tie keeps the earlier entry.
                    var max: Long = Long.MIN_VALUE
                    data.data?.forEach {
                        // Entries whose lat or lon is exactly 0.0 are skipped, even when they are
                        // the newest.
                        if (it.timestamp > max && it.lat != 0.0 && it.lon != 0.0) {
                            max = it.timestamp
                            vehicleUserPositionRes = it
                        }
                    }
                    try {
                        // With no valid entry, the report carries 0.0 coordinates. A missing
                        // vehicle id is sent as an empty string, and the journey id is sent as an
                        // MD5 hash; a null hash throws here and is caught below.
                        HLSCTXDriPosUbt.reportDriverGetPaxLoc(
                            this@HitchPaxPositionManager.vehicleId ?: "",
                            start,
                            end,
                            vehicleUserPositionRes?.lat ?: 0.0,
                            vehicleUserPositionRes?.lon ?: 0.0,
                            MD5Utils.md5(this@HitchPaxPositionManager.journeyGuid)!!)
                    } catch (e: java.lang.Exception) {
                        // Report errors are only printed, so the picked position is still
                        // returned.
                        e.printStackTrace()
                    }
                }
            }
            return@withContext vehicleUserPositionRes
        }
}
