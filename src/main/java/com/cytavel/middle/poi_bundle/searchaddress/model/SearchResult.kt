/*
 * Combines search parameters, route parameters and a result item, built by fromMap from three
 * nested maps in one outer map.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class SearchResult(var searchParams: SearchParam, var routeParams: Map<*, *>, var resultItem: SearchResultItem) {
    companion object {
        fun fromMap(map: Map<*, *>): SearchResult {
            // Missing or non-map entries become empty maps, so SearchParam.fromMap then yields all
            // its defaults instead of failing.
            val searchResultMap = map["searchResult"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
            val routeParamsMap = map["routeParams"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
            val searchParamsMap = map["searchParams"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
            return SearchResult(SearchParam.fromMap(searchParamsMap), routeParamsMap, SearchResultItem.fromMap(searchResultMap))
        }
    }
}
