/*
 * Open base path model with zeroed duration and distance, plus points as a string or a nullable
 * list.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

open class HLRoutePath {
    var duration: Long = 0L
    var distance: Float = 0f
    var polylineStr: String = ""
    var polyline: List<HLLatLonPoint>? = null
}
