package com.cytavel.hitch.business.order.details.pre

import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.maphitch.IHitchOrderRoute
import com.cytavel.vehicle.ext.toDoubleOr
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * 绘制线路
 * @param routes 线路数据
 */
internal suspend fun HitchOrderDetailPassengerPreActivity.drawRoutePathList(routes: RoutePathList) {
    // Without a route component nothing is drawn and the function returns silently.
    val route: IHitchOrderRoute = getRoute() ?: return
    val info = matchOrderInfo
    // Missing or unparsable coordinates fall back to 0.0, so absent match info puts the point at
    // (0, 0) instead of skipping it.
    val startPoint = VehicleLatLng(toDoubleOr(info?.startPosition?.lat, 0.0), toDoubleOr(info?.startPosition?.lon, 0.0))
    val endPoint = VehicleLatLng(toDoubleOr(info?.endPosition?.lat, 0.0), toDoubleOr(info?.endPosition?.lon, 0.0))
    // 邀请来源为 3 时取发布信息中的起终点，否则取前置订单的起终点
    val startInterestPoint = if (inviteSourceField == 3) {
        VehicleLatLng(toDoubleOr(publishModel?.startLat, 0.0), toDoubleOr(publishModel?.startLon, 0.0))
    } else {
        VehicleLatLng(toDoubleOr(orderDetail?.startPosition?.lat, 0.0), toDoubleOr(orderDetail?.startPosition?.lon, 0.0))
    }
    val endInterestPoint = if (inviteSourceField == 3) {
        VehicleLatLng(toDoubleOr(publishModel?.endLat, 0.0), toDoubleOr(publishModel?.endLon, 0.0))
    } else {
        VehicleLatLng(toDoubleOr(orderDetail?.endPosition?.lat, 0.0), toDoubleOr(orderDetail?.endPosition?.lon, 0.0))
    }
    val list = ArrayList<VehicleLatLng>()
    // Points keep the order of routes, and null points become (0.0, 0.0).
    routes.mapTo(list) { item ->
        VehicleLatLng(toDoubleOr(item.point?.lat, 0.0), toDoubleOr(item.point?.lon, 0.0))
    }
    // The match order's points go in as interest point and destination, while the pre-order or
    // publish points go in as start and end.
    route.drawOrderRoute(
        interestPoint = startPoint,
        destination = endPoint,
        startPoint = startInterestPoint,
        endPoint = endInterestPoint,
        routes = list
    )
}
