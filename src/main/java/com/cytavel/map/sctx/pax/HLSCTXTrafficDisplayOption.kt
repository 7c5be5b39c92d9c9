/*
 * Holds the optional traffic-state icons the dispatcher fills when converting an option for
 * HLSCTXPaxManager; each icon stays null unless assigned.
 */
package com.cytavel.map.sctx.pax

import com.cytavel.map.maps.model.BitmapDescriptor

class HLSCTXTrafficDisplayOption {
    var smoothIcon: BitmapDescriptor? = null

    var slowIcon: BitmapDescriptor? = null

    var congestedIcon: BitmapDescriptor? = null

    var blockedIcon: BitmapDescriptor? = null

    var severeIcon: BitmapDescriptor? = null

    var noDataIcon: BitmapDescriptor? = null

    var expiredIcon: BitmapDescriptor? = null
}
