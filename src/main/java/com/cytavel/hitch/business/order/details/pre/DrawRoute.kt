/*
 * Collects the endpoints and the path for an order route from the activity's parsed match info,
 * its passenger order or publish model, and the given path list, then hands them all to the
 * activity's orderRoute to draw. A latitude or longitude that is missing falls back to 0.0, so an
 * absent position is still drawn, at 0,0, rather than being skipped.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

internal suspend fun HitchOrderDetailPassengerPreActivity.drawRoute(routePaths: RoutePathList) {
    // Nothing is drawn while orderRoute is null, and the local copy makes sure the later draw call
    // uses the value checked here.
    val currentOrderRoute = orderRoute ?: return
    val driverPic = matchOrderInfo?.startPosition.let {
        VehicleLatLng(it?.lat.toDoubleOrDefault(0.0), it?.lon.toDoubleOrDefault(0.0))
    }

    val driverStartPos = matchOrderInfo?.endPosition.let {
        VehicleLatLng(it?.lat.toDoubleOrDefault(0.0), it?.lon.toDoubleOrDefault(0.0))
    }

    // 页面类型为 3 时，乘客起终点取自发布模型
    val passengerStartPos = if (pageType == 3) {
        publishModel.let {
            VehicleLatLng(it?.startLat.toDoubleOrDefault(0.0), it?.startLon.toDoubleOrDefault(0.0))
        }
    } else {
        orderDetail?.startPosition.let {
            VehicleLatLng(it?.lat.toDoubleOrDefault(0.0), it?.lon.toDoubleOrDefault(0.0))
        }
    }

    val passengerEndPos = if (pageType == 3) {
        publishModel.let {
            VehicleLatLng(it?.endLat.toDoubleOrDefault(0.0), it?.endLon.toDoubleOrDefault(0.0))
        }
    } else {
        orderDetail?.endPosition.let {
            VehicleLatLng(it?.lat.toDoubleOrDefault(0.0), it?.lon.toDoubleOrDefault(0.0))
        }
    }

    // There is one point per path entry, kept in list order. An empty path list passes an empty
    // point list to the draw call.
    val points = ArrayList<VehicleLatLng>()
    routePaths.forEach {
        points.add(
            VehicleLatLng(
                it.point?.lat.toDoubleOrDefault(0.0), it.point?.lon.toDoubleOrDefault(0.0)
            )
        )
    }

    currentOrderRoute.drawOrderRoute(
        driverPic,
        driverStartPos,
        passengerStartPos,
        passengerEndPos,
        points
    )
}
