package com.cytavel.business.order.model.myorder

import java.io.Serializable

/**
 * One row of an order card's content area: an optional label icon and its line of text.
 */
data class OrderItem(
    var icon: String? = "",
    var content: String? = ""
) : Serializable {

    /** True when there is neither an icon nor a text to show. */
    fun isEmpty(): Boolean = icon.isNullOrEmpty() && content.isNullOrEmpty()
}
