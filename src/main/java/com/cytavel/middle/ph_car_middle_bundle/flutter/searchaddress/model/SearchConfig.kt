/*
 * Pairs search parameters with free-form route parameters and flattens both into one two-key map
 * for the Flutter page.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter.searchaddress.model

class SearchConfig(var searchParams: SearchParam, var routeParams: Map<String, Any>) {

    fun toMap(): Map<String, Any> {
        // searchParams is nested as its own map, while routeParams is passed through unchanged.
        return mapOf(
            keySearchParam to searchParams.toMap(),
            keyRouteParam to routeParams
        )
    }

    companion object {

        const val keySearchParam = "searchParams"

        const val keyRouteParam = "routeParams"

    }
}
