package com.cytavel.hitch.business.model.details.model.api

import java.io.Serializable

/**
 * One order of a list whose validity is checked before it is opened; isHitchOrder is 1 for a hitch
 * order.
 */
data class ListInvalidOrderCheckInfo(
    val orderId: String?,
    val isHitchOrder: Int
) : Serializable
