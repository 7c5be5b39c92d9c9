package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

/**
 * Configuration of the passenger count dialog: its titles and one item per passenger kind.
 */
data class HitchPaxCountConfigModel(
    val mainTitle: String? = "",
    val subTitle: String? = "",
    val paxCountItems: List<PaxCountItem>? = emptyList()
) : Serializable
