/*
 * Builds navigation parameters from the order's addresses and hands them to the activity's
 * navigation fragment. Non-null start and end addresses are first written into the navigation
 * entity. The target point is then read back from that entity, as the start or end depending on
 * the view model. Waypoint styling comes from the activity, and nothing is sent when no navigation
 * fragment exists.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.vehicle.ext.toDoubleOrDefault

internal suspend fun updateNaviParams(startAddress: HitchRouteAddr?, activity: HitchDriverMapOrderDetailActivity, endAddress: HitchRouteAddr?, waypointListWithStyle: List<HitchRouteAddr>, isNavigation: Boolean?, orderId: String?, orderStatus: Int?) {
    // A null address leaves the entity's earlier start or end info in place, so the point below
    // may reflect previously stored values.
    startAddress?.let {
        activity.getNavigationEntity().setStartInfo(it)
    }
    endAddress?.let {
        activity.getNavigationEntity().setEndInfo(it)
    }
    val hlNaviPoi = if (activity.viewModel.shouldNavigateToStart()) {
        // 导航到乘客起点
        HLNaviPoi(
            latitude = activity.getNavigationEntity().getStartLat().toDoubleOrDefault(0.0),
            longitude = activity.getNavigationEntity().getStartLon().toDoubleOrDefault(0.0),
            poiName = activity.getNavigationEntity().getStartAddress(),
            poiId = activity.getNavigationEntity().getStartPoiId()
        )
    } else {
        HLNaviPoi(
            latitude = activity.getNavigationEntity().getEndLat().toDoubleOrDefault(0.0),
            longitude = activity.getNavigationEntity().getEndLon().toDoubleOrDefault(0.0),
            poiName = activity.getNavigationEntity().getEndAddress(),
            poiId = activity.getNavigationEntity().getEndPoiId()
        )
    }

    // This return comes after the entity updates, so the stored start and end info persists even
    // when no parameters are sent.
    val naviFragment = activity.getNaviFragment() ?: return

    val naviParams = HLNaviParams(
        poi = hlNaviPoi,
        vehiclePlateNum = activity.getNavigationEntity().getVehiclePlateNum(),
    )
    // 导航界面不展示eta信息
    naviParams.showEtaInfoView = false
    naviParams.waypointListWithStyle =
        activity.requestWaypointStyle(startAddress, waypointListWithStyle, isNavigation, orderId, orderStatus)
    naviFragment.setNaviParams(naviParams)
}
