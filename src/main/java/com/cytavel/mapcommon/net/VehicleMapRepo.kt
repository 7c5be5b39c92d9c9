/*
 * Creates one ecotaxi VehicleMapService on first access and caches it.
 */
package com.cytavel.mapcommon.net

object VehicleMapRepo {
    val vehicleMapService by lazy { VehicleNetClient.createEcotaxiService<VehicleMapService>() }

}
