package com.cytavel.hitch.business.order.details.pre

import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * 绘制订单路线：匹配订单的起终点，以及乘客行程（发布信息或订单详情）的起终点
 *
 */
internal suspend fun HitchOrderDetailPassengerPreActivity.drawOrderRoute() {
    // Nothing is planned when getOrderRoute() returns null.
    getOrderRoute()?.apply {
        // Points go in this order: match start, match end, passenger start, passenger end, then an
        // empty list. Every coordinate is read with 0.0 as the default.
        planRoute(
            VehicleLatLng(
                getMatchOrderInfo()?.startPosition?.lat.toDoubleOrDefault(
                    0.0
                ),
                getMatchOrderInfo()?.startPosition?.lon.toDoubleOrDefault(
                    0.0
                )
            ), VehicleLatLng(
                getMatchOrderInfo()?.endPosition?.lat.toDoubleOrDefault(
                    0.0
                ),
                getMatchOrderInfo()?.endPosition?.lon.toDoubleOrDefault(
                    0.0
                )
            ),
            if (getPageType() == 3) VehicleLatLng(
                getPublishModel()?.startLat.toDoubleOrDefault(
                    0.0
                ),
                getPublishModel()?.startLon.toDoubleOrDefault(
                    0.0
                )
            ) else VehicleLatLng(
                getOrderDetail()?.startPosition?.lat.toDoubleOrDefault(
                    0.0
                ),
                getOrderDetail()?.startPosition?.lon.toDoubleOrDefault(
                    0.0
                )
            ),
            if (getPageType() == 3) VehicleLatLng(
                getPublishModel()?.endLat.toDoubleOrDefault(
                    0.0
                ),
                getPublishModel()?.endLon.toDoubleOrDefault(
                    0.0
                )
            ) else VehicleLatLng(
                getOrderDetail()?.endPosition?.lat.toDoubleOrDefault(
                    0.0
                ),
                getOrderDetail()?.endPosition?.lon.toDoubleOrDefault(
                    0.0
                )
            ),
            arrayListOf()
        )
    }
}
