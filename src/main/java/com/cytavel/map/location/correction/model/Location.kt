package com.cytavel.map.location.correction.model

/**
 * A fix as the position correction filters it: coordinates, time (ms), horizontal accuracy (m),
 * the 2x2 covariance the filter carries, course and speed (-1 when unknown) and the fix's own time.
 */
class Location(
    var lon: Double,
    var lat: Double,
    var time: Long,
    var hAcc: Double,
    var cov: Array<Array<Double>>,
    var course: Double = -1.0,
    var speed: Double = -1.0,
    var locTime: Long = 0L
)
