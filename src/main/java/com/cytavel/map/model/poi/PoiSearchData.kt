/*
 * Search response holding an optional suggestion and the list of POI records.
 */
package com.cytavel.map.model.poi

class PoiSearchData {
    var suggestion: SuggestionData? = null
    var pois: MutableList<PoiData> = mutableListOf()
}
