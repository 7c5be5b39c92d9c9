/*
 * Runs the same route query as calculateEtaDrivePath but forwards passedPoints where that version
 * passes null. Start and end each become a VehicleLatLng carrying its address's poiId, and the
 * caller suspends until the HLDriveRouteResult returns.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import android.app.Application
import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils

suspend fun HitchDriverPreOrderInfoVM.calculateEtaDriveRoute(application: Application, driverStart: LatLng, driverStartPos: HitchRouteAddr, driverEnd: LatLng, driverEndPos: HitchRouteAddr, passedPoints: ArrayList<VehicleLatLng>): HLDriveRouteResult {
    return MapUtils.queryDrivePath(application,
        VehicleLatLng(driverStart.latitude, driverStart.longitude,driverStartPos.poiId),
        VehicleLatLng(driverEnd.latitude, driverEnd.longitude,driverEndPos.poiId),
        passedPoints, "", true, "")
}
