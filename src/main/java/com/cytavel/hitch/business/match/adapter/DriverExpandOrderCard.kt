package com.cytavel.hitch.business.match.adapter

/** Sources of the driver's order cards; the order adapter reports its source with its clicks. */
object DriverExpandOrderCard {
    /** Orders of the free list, the default; sources 1 and 2 are set by the pages that open it. */
    const val ORDER_SOURCE_IT_FREE_LIST = 0
}
