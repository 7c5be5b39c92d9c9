package com.cytavel.unpaid.model.entity

/** One reduction on an unpaid order: its title and amount (yuan, as text). */
data class DecreaseBean(
    var title: String? = null,
    var value: String? = null
)
