/*
 * Holds two settings stored as strings; the defaults apply when no values are supplied.
 */
package com.cytavel.vehicle.configdata.model.entity

data class FloatWindowConfig(
    var driverFloatWindowStartAppTimes: String = "2",
    var driverFloatWindowSpeakTtsTimes: String = "28800000"
)
