package com.cytavel.hitch.business.model.details.model.entity

/**
 * Kinds of the passenger's configurable order items (OffPathItemMode.offPathType): 1 is home and 2
 * the company, as the commute assistant's items say; the later kinds follow in this order.
 */
enum class PathType(val type: Int) {
    HOME(1),
    COMPANY(2),
    COMMUTE_ASSISTANT(3),
    STAR_ENTRANCE(4),
    STAR_ADDRESS(5)
}
