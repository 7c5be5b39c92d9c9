package com.cytavel.map.navigator.model

/**
 * A passenger waypoint shown on the navigation: where it is, its place, its order in the route and
 * its kind.
 */
class HLNaviWaypointModel {
    var lat: Double = 0.0

    var lon: Double = 0.0

    var poiId: String? = null

    var poiName: String? = null

    var index: Int = 0

    var type: Int = 0

    var hasChangeMarkConfig: Boolean = false

    /** The markers drawn at this waypoint on the map. */
    var markerConfig: List<NaviMarkerConfig>? = null

    /** The icon shown for this waypoint on the progress bar. */
    var progressMarker: ProgressMarkerConfig? = null
}
