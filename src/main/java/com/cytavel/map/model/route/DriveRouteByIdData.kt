/*
 * Holds the origin, destination and driving paths of a route looked up by id.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

import java.util.ArrayList

data class DriveRouteByIdData(
    var originLoc: HLLatLonPoint? = null,
    var destLoc: HLLatLonPoint? = null,
    var paths: ArrayList<DriveRoutePath> = arrayListOf()
)
