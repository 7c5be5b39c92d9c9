package com.cytavel.map.sctx.model.route

/**
 * A robotaxi traffic light ahead of the car with its phases as the server sends them; the first
 * detail is the phase now.
 */
data class NowTrafficLight(
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var lightDetails: List<NowTrafficLightDetail>? = null
)

/**
 * One phase of a robotaxi light: its status and end (epoch seconds), and the next phase; a zero
 * in a next field means none is known.
 */
data class NowTrafficLightDetail(
    var lightStatus: Int = 0,
    var endTime: Long = 0L,
    var nextLightStatus: Int = 0,
    var nextEndTime: Long = 0L,
    var nextStartTime: Long = 0L,
    var nextDuration: Int = 0
)
