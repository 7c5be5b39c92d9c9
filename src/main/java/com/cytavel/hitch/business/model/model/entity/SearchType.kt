package com.cytavel.hitch.business.model.model.entity

/**
 * Which address a hitch address search fills in; [type] is what travels in the "searchType"
 * extra and argument between the search pages (0 there means none was given).
 */
enum class SearchType(val type: Int) {
    START(1),
    END(2),
    HOME(3),
    COMPANY(4),
    STAR_ADDRESS(5),
    EXPRESS_START(6),
    EXPRESS_END(7),
    DSICOVERY(8)
}
