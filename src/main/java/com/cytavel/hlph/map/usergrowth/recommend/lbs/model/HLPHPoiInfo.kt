package com.cytavel.hlph.map.usergrowth.recommend.lbs.model

/**
 * The POI the user interacted with, as a recommend query carries it; parPOI is its parent POI, whose
 * coordinates replace the map point when the query comes from a POI.
 */
class HLPHPoiInfo(
    var lat: Double? = null,
    var lng: Double? = null,
    var name: String? = null,
    var parPOI: HLPHPoiInfo? = null
)
