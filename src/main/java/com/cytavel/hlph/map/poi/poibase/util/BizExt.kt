/*
 * Classifies a POI map by exact, case-sensitive getBusinessLine2 values, and the combined check
 * suspends only on the taxi branch.
 */
package com.cytavel.hlph.map.poi.poibase.util

import com.cytavel.hlph.map.poi.poibase.poibase.HLPHPOIMapFragment
import com.cytavel.hlph.map.poi.poibase.poibase.IHLPHPOIMap

fun IHLPHPOIMap.isHitch(): Boolean {
    return this.getBusinessLine2() == "HITCH"
}


fun IHLPHPOIMap.isTaxi(): Boolean {
    return this.getBusinessLine2() == "TAXI"
}


// Hitch is always accepted; taxi depends on the eco-city check.
suspend fun HLPHPOIMapFragment.isHitchOrTaxi(): Boolean {
    return if (this.isHitch()) {
        true
    } else if (this.isTaxi()) {
        // Reached only when the line isn't hitch, and any other line returns false.
        checkEcoCityOpen()
    } else {
        false
    }
}
