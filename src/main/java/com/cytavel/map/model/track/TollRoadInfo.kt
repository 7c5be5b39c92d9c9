/*
 * Groups the entry and exit toll stations, other stations, the toll amount and toll nodes; both
 * lists start empty rather than null.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

data class TollRoadInfo(
    /**
     * 上站
     */
    var inStation: TollStation? = null,
    var outStation: TollStation? = null,
    var staticTollStations: ArrayList<TollStation> = ArrayList(),
    /**
     * 收费
     */
    var toll: Double = 0.0,
    var tollNodeList: ArrayList<Node> = ArrayList()
)
