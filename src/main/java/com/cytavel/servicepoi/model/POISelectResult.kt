package com.cytavel.servicepoi.model

/**
 * What a POI selection page hands back: the chosen address and, where the page offers them, the
 * chosen waypoints. A page closed without a choice leaves poiAddress null.
 */
class POISelectResult {
    var poiAddress: HLPHPOIAddress? = null
    var waypointAddresses: List<HLPHPOIAddress>? = null
}
