/*
 * Holds one stretch of points, as a nullable list or a string, with a status string.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

class HLDriveRouteTMC {
    var polyline: MutableList<HLLatLonPoint>? = null
    var polylineStr: String = ""
    var status: String = ""
}
