/*
 * Describes one planned driving path by its distance, duration, strategy, tolls, polyline points
 * and steps; both lists start empty.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

import java.util.ArrayList

data class DriveRoutePath(
    var distance: Float = 0f,
    var duration: Long = 0,
    var strategy: String = "",
    var tolls: Float = 0f,
    var polylines: ArrayList<HLLatLonPoint> = arrayListOf(),
    var steps: ArrayList<RouteStep> = arrayListOf()
)
