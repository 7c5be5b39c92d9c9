/*
 * Rebuilds the result of an address search from the map the Flutter page sends back. The map has
 * three nested parts: search parameters, route parameters and the chosen result item.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model

class SearchResult(
    var searchParams: SearchParam,
    var routeParams: Map<out Any, Any>,
    var resultItem: SearchResultItem
) {


    companion object {

        @Suppress("UNCHECKED_CAST")
        fun fromMap(map: Map<*, *>): SearchResult {
            // A missing key or a non-map value becomes an empty map, so fromMap builds a
            // SearchResult with defaults rather than failing.
            val searchResultMap = map["searchResult"] as? Map<out Any, Any?> ?: mapOf<Any, Any>()
            val routeParamsMap = map["routeParams"] as? Map<out Any, Any> ?: mapOf<Any, Any>()
            val searchParamsMap = map["searchParams"] as? Map<out Any, Any> ?: mapOf<Any, Any>()

            return SearchResult(
                SearchParam.fromMap(searchParamsMap),
                routeParamsMap,
                SearchResultItem.fromMap(searchResultMap)
            )
        }
    }
}
