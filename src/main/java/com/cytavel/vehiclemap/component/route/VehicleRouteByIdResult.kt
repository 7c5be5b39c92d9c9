/*
 * Carries an overlay along with an error code, message and impl.
 */
package com.cytavel.vehiclemap.component.route

data class VehicleRouteByIdResult(
    var overlay: IVehicleOverlay,
    var errorCode: Int = 0,
    var errorMsg: String = "",
    var impl: String? = "",
)
