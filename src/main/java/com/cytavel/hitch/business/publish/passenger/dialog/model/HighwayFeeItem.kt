package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

/**
 * One highway-fee choice of the pax highway fee dialog: its titles, tag and who bears the fee.
 */
data class HighwayFeeItem(
    val itemMainTitle: String? = "",
    val itemSubTitle: String? = "",
    val itemTag: String? = "",
    val bearHighWayFeeType: Int? = 0
) : Serializable
