package com.cytavel.business.order.model.myorder

import java.io.Serializable

/** A short label beside a hitch card's title. */
data class OrderTag(var text: String? = "") : Serializable
