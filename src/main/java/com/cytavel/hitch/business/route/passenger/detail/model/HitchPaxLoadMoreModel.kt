/*
 * Serializable request data, with every field defaulted, that the list-flipping action event sends
 * whole as its listRequest parameter.
 */
package com.cytavel.hitch.business.route.passenger.detail.model

import java.io.Serializable

data class HitchPaxLoadMoreModel(
        val currentOrderGuids: List<String> = emptyList(),
        val journeyLineId: String = "",
        val driverOrderId: String = "",
        val modifiedStartTime: Long = 0,
        val modifiedEndTime: Long = 0
): Serializable
