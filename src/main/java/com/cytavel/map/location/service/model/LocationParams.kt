package com.cytavel.map.location.service.model

/** Options of a location service call: reverse geocoding, and the update interval (ms). */
class LocationParams {
    var enableReGeoInfo: Boolean = false
    var interval: Long = 1000L
}
