package com.cytavel.vehicle.ui.drivervip.data.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The pay order of a card purchase, handed to the cashier.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVipOpenResult {
    var businessType: String? = null
    var businessScene: String? = null
    var actualPrice: String? = null
    var payNo: String? = null
    var tradeNo: String? = null
}
