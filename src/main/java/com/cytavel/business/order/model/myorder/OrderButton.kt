package com.cytavel.business.order.model.myorder

import java.io.Serializable

/**
 * A card's action button: its text and colour, and the action it runs ("pay", or a page address).
 */
data class OrderButton(
    var text: String? = "",
    var textColor: String? = null,
    var action: String? = ""
) : Serializable
