/*
 * Implements IPolygonFactory for a VehicleMapGD. Each createPolygon call creates a new
 * VehiclePolygonGD on the held map, draws it with the given options and returns the result of
 * draw.
 */
package com.cytavel.mapcommon.ui.polygon

import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.polygon.IPolygonFactory
import com.cytavel.vehiclemap.component.polygon.IVehiclePolygon
import com.cytavel.vehiclemap.component.polygon.VehiclePolygonGD
import com.cytavel.vehiclemap.component.polygon.VehiclePolygonOptions

class PolygonFactoryGD(var map: VehicleMapGD) : IPolygonFactory {

    override fun createPolygon(vehiclePolygonOptions: VehiclePolygonOptions): IVehiclePolygon {
        return VehiclePolygonGD(map).draw(vehiclePolygonOptions)
    }

}
