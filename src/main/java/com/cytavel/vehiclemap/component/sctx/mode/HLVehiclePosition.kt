/*
 * Mutable, non-parcelable holder of a place's coordinates, POI id, name and address.
 */
package com.cytavel.vehiclemap.component.sctx.mode

/**
 * 开始位置
 *
 */
class HLVehiclePosition {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var poiId: String = ""
    var name: String = ""
    var address: String = ""
}
