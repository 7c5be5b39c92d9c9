/*
 * Holds one ride route result: optional start and end points plus a path list that starts empty.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class RideRouteData(
    /**
     * 起点
     */
    var originLoc: HLLatLonPoint? = null,

    /**
     * 终点
     */
    var destLoc: HLLatLonPoint? = null,

    /**
     * 路径list
     */
    var paths: ArrayList<RideRoutePath> = arrayListOf()
)
