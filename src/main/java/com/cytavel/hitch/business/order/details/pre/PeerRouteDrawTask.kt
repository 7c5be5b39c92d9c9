package com.cytavel.hitch.business.order.details.pre

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehicle.ext.toDoubleOrDefault

/**
 *
 * @description 绘制同行路线
 */
internal class PeerRouteDrawTask(private val activity: HitchOrderDetailPassengerPreActivity) {
    suspend fun run() {
        // If there is no orderRoute, nothing is drawn.
        val route = activity.orderRoute ?: return
        // The last argument is an empty list, so no extra points are passed.
        route.drawOrderRoute(
            VehicleLatLng(
                activity.matchOrderInfo?.startPosition?.lat.toDoubleOrDefault(0.0),
                activity.matchOrderInfo?.startPosition?.lon.toDoubleOrDefault(0.0)
            ),
            VehicleLatLng(
                activity.matchOrderInfo?.endPosition?.lat.toDoubleOrDefault(0.0),
                activity.matchOrderInfo?.endPosition?.lon.toDoubleOrDefault(0.0)
            ),
            VehicleLatLng(
                if (activity.pageType == 3) activity.publishModel?.startLat.toDoubleOrDefault(0.0) else activity.orderDetail?.startPosition?.lat.toDoubleOrDefault(0.0),
                if (activity.pageType == 3) activity.publishModel?.startLon.toDoubleOrDefault(0.0) else activity.orderDetail?.startPosition?.lon.toDoubleOrDefault(0.0)
            ),
            VehicleLatLng(
                if (activity.pageType == 3) activity.publishModel?.endLat.toDoubleOrDefault(0.0) else activity.orderDetail?.endPosition?.lat.toDoubleOrDefault(0.0),
                if (activity.pageType == 3) activity.publishModel?.endLon.toDoubleOrDefault(0.0) else activity.orderDetail?.endPosition?.lon.toDoubleOrDefault(0.0)
            ), arrayListOf()
        )
    }
}
