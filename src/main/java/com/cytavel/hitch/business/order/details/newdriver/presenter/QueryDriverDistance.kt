/*
 * Asks the map utilities for a driving route between two coordinates with no waypoints. Each end
 * is tagged with the presenter's stored start or end POI id, or an empty id when none is stored,
 * and the nullable result is returned unchanged.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.app.Application

import com.amap.api.maps.model.LatLng
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils

/**
 * 计算司机起始位置到终点的驾车路线
 */
internal suspend fun HitchDriverOrderDetailPrePresenterImpl.queryDriverDistance(
    application: Application,
    driverStart: LatLng,
    driverEnd: LatLng
): HLDriveRouteResult? {
    val from = VehicleLatLng(driverStart.latitude, driverStart.longitude, driverStartPos?.poiId ?: "")
    val to = VehicleLatLng(driverEnd.latitude, driverEnd.longitude, driverEndPos?.poiId ?: "")
    return MapUtils.queryDrivePath(application, from, to, null, "", true, "")

}
