package com.cytavel.middle.poi_bundle.searchaddress.model

/**
 * Which address a search fills in; [type] travels in the "searchType" extra and in the search
 * params handed to the Flutter pages.
 */
enum class SearchType(val type: Int) {
    START(1),
    END(2),
    HOME(3),
    COMPANY(4),
    STAR_ADDRESS(5),
    EXPRESS_START(6),
    EXPRESS_END(7)
}
