package com.cytavel.middle.poi_bundle.searchaddress.model

/**
 * What a search page asks its host to do next; [type] is the "action" of the search result params.
 */
enum class ActionType(val type: Int) {
    SEARCH_FINISH(0),
    SEARCH_CANCEL(1),
    SEARCH_ADDRESS(2),
    SEARCH_CITY(3),
    SEARCH_MAP(4),
    SEARCH_CITY_AREA(5)
}
