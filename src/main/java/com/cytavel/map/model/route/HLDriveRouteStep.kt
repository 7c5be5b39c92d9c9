/*
 * One drive step: its points as a nullable list or a string, plus nullable HLDriveRouteTMC
 * entries.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

class HLDriveRouteStep {
    var polyline: MutableList<HLLatLonPoint>? = null
    var polylineStr: String = ""
    var tmcList: List<HLDriveRouteTMC>? = null
}
