/*
 * Copies new pool-order addresses into the activity's navigation entity, then builds navigation
 * parameters and hands them to the navigation fragment if one exists. The destination is chosen by
 * trip phase, and waypoint formatting finishes before the fragment receives the parameters.
 */
package com.cytavel.business.hitch.driver.navigation.pool

import com.cytavel.business.hitch.driver.navigation.pool.entity.PoolNaviAddressItem
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.map.navigator.model.HLNaviParams
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.vehicle.ext.toDoubleOrDefault

internal suspend fun PoolNaviActivity.updateNaviParamsBody(
    startAddress: HitchRouteAddr?,
    endAddress: HitchRouteAddr?,
    waypointListWithStyle: List<PoolNaviAddressItem>?,
    isNavigation: Boolean?,
    orderId: String?,
    orderStatus: Int?,
) {
    // A null address leaves the stored value in place, so the coordinates read below may come from
    // an earlier call.
    startAddress?.let { navigationEntity.setStartInfo(it) }
    endAddress?.let { navigationEntity.setEndInfo(it) }

    // During pickup the target is the start address, otherwise the end; a coordinate string that
    // does not parse, such as "abc", becomes 0.0.
    val hlOrderPoi = if (viewModel.isPickupPhase()) {
        HLNaviPoi(
            navigationEntity.startLat.toDoubleOrDefault(0.0),
            navigationEntity.startLon.toDoubleOrDefault(0.0),
            navigationEntity.startAddress,
            navigationEntity.startPoiId
        )
    } else {
        HLNaviPoi(
            navigationEntity.endLat.toDoubleOrDefault(0.0),
            navigationEntity.endLon.toDoubleOrDefault(0.0),
            navigationEntity.endAddress,
            navigationEntity.endPoiId
        )
    }
    val hlStartPoi = buildStartPoi(waypointListWithStyle)

    // With no fragment nothing is sent, although the entity was already updated above.
    naviFragment()?.let {
        val hlNaviParams = HLNaviParams(
            hlOrderPoi,
            vehiclePlateNum = navigationEntity.vehiclePlateNum
        ).apply {
            processBarUseEnhancedCacheKey = true
            setShowEtaInfoView(false)
            startPoi = hlStartPoi
            this.waypointListWithStyle = formatWaypointListAsync(
                startAddress,
                waypointListWithStyle,
                isNavigation,
                orderId,
                orderStatus
            )
        }
        it.setNaviParams(hlNaviParams)
    }
}
