/*
 * A site that draws exactly as DriverStarVehicleSite does and stays open for further subclassing.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.poi.VehiclePoi

open class DriverEndVehicleSite(vehiclePoi: VehiclePoi, mapDelegate: IVehicleMapDelegate) :
    DriverStarVehicleSite(vehiclePoi, mapDelegate) {
}
