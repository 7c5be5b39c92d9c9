/*
 * Gives the passenger's destination the same two markers as PassengerStarVehicleSite by inheriting
 * its setVisible unchanged.
 */
package com.cytavel.mapcommon.ui.site

import com.cytavel.vehiclemap.base.IVehicleMapDelegate
import com.cytavel.vehiclemap.component.poi.VehiclePoi

class PassengerEndVehicleSite(
	vehiclePoi: VehiclePoi,
	mapDelegate: IVehicleMapDelegate,
) : PassengerStarVehicleSite(vehiclePoi, mapDelegate)
