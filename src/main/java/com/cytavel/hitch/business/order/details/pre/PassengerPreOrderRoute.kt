package com.cytavel.hitch.business.order.details.pre

import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * 绘制订单路线：匹配订单的起终点，以及乘客行程（发布信息或订单详情）的起终点
 *
 */
internal suspend fun HitchOrderDetailPassengerPreActivity.drawOrderRoute() {
    // Nothing is planned when orderRoute is null.
    orderRoute?.apply {
        // Inside apply, orderRoute is the implicit receiver of this five-argument call. It takes,
        // in order, match start, match end, passenger start, passenger end and an empty list. For
        // example, with pageType 3 and a null publishModel, both passenger points are built from
        // the 0.0 fallback.
        drawOrderRoute(
            VehicleLatLng(
                matchOrderInfo?.startPosition?.lat.toDoubleOrDefault(
                    0.0
                ),
                matchOrderInfo?.startPosition?.lon.toDoubleOrDefault(
                    0.0
                )
            ), VehicleLatLng(
                matchOrderInfo?.endPosition?.lat.toDoubleOrDefault(
                    0.0
                ),
                matchOrderInfo?.endPosition?.lon.toDoubleOrDefault(
                    0.0
                )
            ),
            if (pageType == 3) VehicleLatLng(
                publishModel?.startLat.toDoubleOrDefault(
                    0.0
                ),
                publishModel?.startLon.toDoubleOrDefault(
                    0.0
                )
            ) else VehicleLatLng(
                orderDetail?.startPosition?.lat.toDoubleOrDefault(
                    0.0
                ),
                orderDetail?.startPosition?.lon.toDoubleOrDefault(
                    0.0
                )
            ),
            if (pageType == 3) VehicleLatLng(
                publishModel?.endLat.toDoubleOrDefault(
                    0.0
                ),
                publishModel?.endLon.toDoubleOrDefault(
                    0.0
                )
            ) else VehicleLatLng(
                orderDetail?.endPosition?.lat.toDoubleOrDefault(
                    0.0
                ),
                orderDetail?.endPosition?.lon.toDoubleOrDefault(
                    0.0
                )
            ),
            arrayListOf()
        )
    }
}
