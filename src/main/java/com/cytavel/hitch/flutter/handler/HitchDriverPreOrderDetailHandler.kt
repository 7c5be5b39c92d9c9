/*
 * Opens the driver-side order detail screen from Flutter by building a MatchDriverInfo: the driver
 * order id, optional start and end coordinates and a DriverMatchOrderInfo carrying the journey id
 * and start distance are copied from params, then handed to HitchOrderDetailDriverActivity.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import android.text.TextUtils
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import kotlinx.coroutines.CoroutineScope

class HitchDriverPreOrderDetailHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        val journeyId = params?.get("journeyId") as? String ?: ""
        val driverOrderId = params?.get("driverOrderId") as? String ?: ""
        // Only an Int value counts for skipSourceType; any other type or a missing key gives 0, so
        // for example 5 yields display type 213 below while 0 yields 0.
        val skipSourceType = params?.get("skipSourceType") as? Int ?: 0
        val startDistance = params?.get("startDistance") as? String?: "0"
        // Unlike the keys above, startAddr and endAddr are cast without a fallback, so both must
        // be present as maps; their lat and lon entries default to empty strings.
        val startAddr = params?.get("startAddr") as Map<*, *>
        val endAddr = params?.get("endAddr") as Map<*, *>
        val startLat:String = startAddr.get("lat") as? String ?: ""
        val startLon: String = startAddr.get("lon") as? String ?: ""
        val endLat: String = endAddr.get("lat") as? String ?: ""
        val endLon: String = endAddr.get("lon") as? String ?: ""
        // 213 marks a detail page opened from a skip source
        val matchDriverInfo = MatchDriverInfo(type = if (skipSourceType != 0) 213 else 0)
        matchDriverInfo.driverGuid = driverOrderId
        // Coordinates are attached only when a driver order id was given; with an empty id neither
        // position is set here.
        if (!TextUtils.isEmpty(matchDriverInfo.driverGuid)) {
            matchDriverInfo.driverStartPos = HitchRouteAddr().apply {
                lat = startLat
                lon = startLon
            }
            matchDriverInfo.driverEndPos = HitchRouteAddr().apply {
                lat = endLat
                lon = endLon
            }

        }
        val driverMatchOrderInfo = DriverMatchOrderInfo()
        driverMatchOrderInfo.journeyId = journeyId
        driverMatchOrderInfo.startDistance = startDistance
        driverMatchOrderInfo.journeyType = 1
        matchDriverInfo.matchOrder = driverMatchOrderInfo

        // skipSourceType is also passed on here, besides selecting the display type above.
        matchDriverInfo.skipSourceType = skipSourceType
        HitchOrderDetailDriverActivity.start(context, matchDriverInfo, false)
        return true
    }
}
