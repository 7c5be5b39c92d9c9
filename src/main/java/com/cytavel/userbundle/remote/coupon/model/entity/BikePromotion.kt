/*
 * Serializable promotion summary from a third-party partner: its name, icon, total rights value
 * with unit, display title and optional rights details.
 */
package com.cytavel.userbundle.remote.coupon.model.entity

import java.io.Serializable

data class BikePromotion(
    var thirdPartner: String = "",
    var thirdPartnerName: String = "",
    var icon: String = "",
    var rightsSumValue: Double = 0.0,
    var unit: String = "",
    var displayTitle: String = "",
    var rightsDetail: List<RightsDetail>? = null
) : Serializable {
    companion object {
        const val TYPE_COUPON = 1
        const val TYPE_SUPER_COUPON = 2
        const val TYPE_CARD = 3
    }
}
