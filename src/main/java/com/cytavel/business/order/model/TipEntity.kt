/*
 * Holds one tip's icon, text and colour strings; every property is nullable and starts as an empty
 * string.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class TipEntity(
    var icon: String? = "",
    var text: String? = "",
    var textColor: String? = "",
    var borderColor: String? = "",
    var bgColor: String? = ""
) : Serializable
