/*
 * Holds the display settings for a passenger route-sharing session: icons, traffic display,
 * whether to show the driver and the route, and an info window adapter. Its numeric defaults are
 * angle 40, distance 10000 and 100 for each padding.
 */
package com.cytavel.map.sctx.passenger

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor

class HLSCTXPaxOption {

    var delay: Long = 0L

    var driverIcon: BitmapDescriptor? = null

    var startIcon: BitmapDescriptor? = null

    var endIcon: BitmapDescriptor? = null

    var originIcon: BitmapDescriptor? = null

    var destIcon: BitmapDescriptor? = null

    var carIcon: BitmapDescriptor? = null

    var trafficOption: HLSCTXTrafficDisplayOption? = null

    var showDriver: Boolean = false

    var showRoute: Boolean = false

    var infoWindowAdapter: AMap.InfoWindowAdapter? = null

    var angle: Float = 40F
    var distance: Int = 10000
    var paddingTop: Int = 100
    var paddingBottom: Int = 100
    var paddingLeft: Int = 100
    var paddingRight: Int = 100
}
