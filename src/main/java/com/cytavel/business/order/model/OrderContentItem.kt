/*
 * One order-detail entry pairing an icon string with text, both empty by default.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class OrderContentItem(
    var icon: String = "",
    var text: String = ""
) : Serializable {
    /**
     * True only when both strings are empty.
     */
    fun isEmpty(): Boolean {
        return icon.isEmpty() && text.isEmpty()
    }
}
