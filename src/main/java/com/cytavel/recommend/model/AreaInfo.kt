package com.cytavel.recommend.model

/**
 * An area (AOI storey) of the recommend layer: the same record the pick-up spot SDK hands on,
 * which HLIVehicleGeocode's area data carries.
 */
typealias AreaInfo = com.amap.pickupspot.AreaInfo
