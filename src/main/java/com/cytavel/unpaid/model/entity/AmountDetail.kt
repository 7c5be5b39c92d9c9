package com.cytavel.unpaid.model.entity

import org.codehaus.jackson.annotate.JsonIgnore

/** One line of an unpaid order's amount: title, amount (yuan, as text; "-" marks a discount). */
data class AmountDetail(
    var title: String? = null,
    var value: String? = null,
    var titleHighLight: Boolean = false
) {
    @JsonIgnore
    fun isTitleHighLight(): Boolean = titleHighLight
}
