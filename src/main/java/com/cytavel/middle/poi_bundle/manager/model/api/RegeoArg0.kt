/*
 * Holds a location and a search radius, which defaults to 500.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoArg0(
    var locations: RouteLngLat? = null,
    var radius: Int = 500
)
