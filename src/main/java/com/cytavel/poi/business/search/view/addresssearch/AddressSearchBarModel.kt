package com.cytavel.poi.business.search.view.addresssearch

/**
 * What the address search bar shows: the city input, the address input of the page, the map
 * select entry and one input per waypoint, in waypoint order.
 */
data class AddressSearchBarModel(
    val cityName: String,
    val cityHint: String,
    val cityClickMarkVisible: Boolean,
    val poiSearchAble: Boolean,
    val poiText: String,
    val poiHint: String,
    val mapSelectVisible: Boolean,
    val waypointNames: List<String>
)
