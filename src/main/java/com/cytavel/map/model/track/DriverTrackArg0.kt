/*
 * Holds driver, passenger and origin order ids as empty strings; only orderType is nullable.
 */
package com.cytavel.map.model.track

data class DriverTrackArg0(
        var driverOrderId: String = "",
        var passengerOrderId: String = "",
        var originDriverOrderId: String = "",
        var originPassengerOrderId: String = "",
        var orderType: String? = null
)
