package com.cytavel.map.model.recommend

/**
 * The POI a recommend query starts from, with the POI it belongs to (parPOI), if any.
 */
class PoiInfo(
    var lat: Double? = null,
    var lng: Double? = null,
    var name: String? = null,
    var parPOI: PoiInfo? = null
)
