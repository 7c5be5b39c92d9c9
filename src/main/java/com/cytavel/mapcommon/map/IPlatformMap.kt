/*
 * Bundles a vehicle map and its anchor object behind one interface that also inherits every member
 * of IVRecommendSpotManager.
 */
package com.cytavel.mapcommon.map

import com.cytavel.vehiclemap.component.anchor.IVehicleAnchor
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.recommend.IVRecommendSpotManager

interface IPlatformMap : IVRecommendSpotManager {
    /**
     * 获取VehicleMap
     */
    val vehicleMap: IVehicleMap

    /**
     * 获取插锚对象
     */
    val vehicleAnchor: IVehicleAnchor
}
