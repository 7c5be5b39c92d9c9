/*
 * Extension on the passenger pre-order activity that turns route points into map coordinates and
 * passes them to the order route drawer. It reads the activity's orderRoute, matchOrderInfo,
 * pageType, publishModel and orderDetail, so these should be set before it is called.
 */
package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.maphitch.IHitchOrderRoute
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * 绘制线路
 * @param routes 线路数据
 */
internal suspend fun HitchOrderDetailPassengerPreActivity.drawRoutePathList(routes: RoutePathList) {
    // Nothing is drawn when no route drawer is set.
    val route: IHitchOrderRoute = orderRoute ?: return
    val info = matchOrderInfo
    val startPoint = VehicleLatLng(info?.startPosition?.lat.toDoubleOrDefault(0.0), info?.startPosition?.lon.toDoubleOrDefault(0.0))
    val endPoint = VehicleLatLng(info?.endPosition?.lat.toDoubleOrDefault(0.0), info?.endPosition?.lon.toDoubleOrDefault(0.0))
    // 邀请来源为 3 时取发布信息中的起终点，否则取前置订单的起终点
    val startInterestPoint = if (pageType == 3) {
        VehicleLatLng(publishModel?.startLat.toDoubleOrDefault(0.0), publishModel?.startLon.toDoubleOrDefault(0.0))
    } else {
        VehicleLatLng(orderDetail?.startPosition?.lat.toDoubleOrDefault(0.0), orderDetail?.startPosition?.lon.toDoubleOrDefault(0.0))
    }
    val endInterestPoint = if (pageType == 3) {
        VehicleLatLng(publishModel?.endLat.toDoubleOrDefault(0.0), publishModel?.endLon.toDoubleOrDefault(0.0))
    } else {
        VehicleLatLng(orderDetail?.endPosition?.lat.toDoubleOrDefault(0.0), orderDetail?.endPosition?.lon.toDoubleOrDefault(0.0))
    }
    // Each route item becomes one point, in response order; an empty routes list gives an empty
    // path.
    val list = ArrayList<VehicleLatLng>()
    routes.mapTo(list) { item ->
        VehicleLatLng(item.point?.lat.toDoubleOrDefault(0.0), item.point?.lon.toDoubleOrDefault(0.0))
    }
    // The argument order matters: matched order start and end, then the interest start and end,
    // then the path.
    route.drawOrderRoute(
        startPoint,
        endPoint,
        startInterestPoint,
        endInterestPoint,
        list
    )
}
