/*
 * Pairs an optional suggestion with the POI records, empty by default.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class PoiSearchData(
    var suggestion: SuggestionData? = null,
    var pois: MutableList<PoiData> = mutableListOf()
)
