/*
 * Holds a passenger location fix; all fields default to zero, allowing a no-argument instance.
 */
package com.cytavel.hitch.business.model.model.entity

data class PaxLocationInfo(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var accuracy: Float = 0f,
    var speed: Float = 0f,
    var locationType: Int = 0,
    var errorCode: Int = 0,
    var gpsAccuracyStatus: Int = 0
)
