/*
 * Mutable destination record; coordinates start at 0.0 and text fields empty.
 */
package com.cytavel.vehiclemap.component.sctx.mode

class HLVehicleDestination {
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    var name: String = ""
    var address: String = ""
    var cityCode: String = ""
}
