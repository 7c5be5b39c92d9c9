/*
 * Pairs a longitude and a latitude as doubles, both 0.0 by default.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RouteLngLat (
        //经度
        var lng: Double = 0.0,
        //纬度
        var lat: Double = 0.0
)
