/*
 * A titled group of pax count rows; defaults give empty titles and no rows.
 */
package com.cytavel.hitch.business.route.passenger.dialog.model

import java.io.Serializable

data class HitchCRPaxCountModel(
        val mainTitle: String = "",
        val subTitle: String = "",
        val items: List<HitchCRPaxCountItemModel> = emptyList()
) : Serializable
