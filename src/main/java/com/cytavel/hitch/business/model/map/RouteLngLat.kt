/*
 * Pair of mutable Double coordinates, lng and lat, both defaulting to 0.0.
 */
package com.cytavel.hitch.business.model.map

data class RouteLngLat(
    var lng: Double = 0.0,
    var lat: Double = 0.0
)
