/*
 * Turns a loosely typed map into a SearchResult, handing its three sub-maps to the nested parsers.
 */
package com.cytavel.hitch.flutter.searchaddress.model

class SearchResult(var searchParams: SearchParam, var routeParams: Map<*, *>,
                   var resultItem: SearchResultItem) {
    companion object {

        fun fromMap(map: Map<*, *>): SearchResult {
            // A missing key or a non-map value yields an empty map instead of a cast failure.
            val searchResult = map["searchResult"] as? Map<*, *> ?: emptyMap<String, Any>()
            val routeParams = map["routeParams"] as? Map<*, *> ?: emptyMap<String, Any>()
            val searchParams = map["searchParams"] as? Map<*, *> ?: emptyMap<String, Any>()
            return SearchResult(SearchParam.fromMap(searchParams), routeParams,
                SearchResultItem.fromMap(searchResult))
        }

    }


}
