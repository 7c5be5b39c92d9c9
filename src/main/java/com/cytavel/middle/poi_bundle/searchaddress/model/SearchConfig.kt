/*
 * Bundles search, tracking and route parameters and flattens them into one map under the three key
 * constants.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class SearchConfig(
    var searchParams: SearchParam,
    var ubtParams: Map<String, String>,
    var routeParams: Map<String, Any>
) {

    companion object {
        const val keySearchParam = "searchParams"
        const val keyUbtParam = "ubtParams"
        const val keyRouteParam = "routeParams"
    }

    /**
     * Only searchParams is converted through its own toMap; the other two maps are stored as
     * values just as they are.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            keySearchParam to searchParams.toMap(),
            keyUbtParam to ubtParams,
            keyRouteParam to routeParams
        )
    }
}
