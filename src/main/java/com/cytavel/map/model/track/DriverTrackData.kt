/*
 * Wraps the track point list, which starts empty rather than null.
 */
package com.cytavel.map.model.track

data class DriverTrackData(
        var trackPoints: ArrayList<HLTrackPoint> = ArrayList()
)
