/*
 * Holds optional map icons, one per traffic state from smooth through blocked plus unknown; each
 * stays null until set.
 */
package com.cytavel.map.sctx.passenger

import com.amap.api.maps.model.BitmapDescriptor

class HLSCTXTrafficDisplayOption {
    var smoothIcon: BitmapDescriptor? = null

    var slowIcon: BitmapDescriptor? = null

    var congestedIcon: BitmapDescriptor? = null

    var jamIcon: BitmapDescriptor? = null

    var seriousJamIcon: BitmapDescriptor? = null

    var blockedIcon: BitmapDescriptor? = null

    var unknownIcon: BitmapDescriptor? = null
}
