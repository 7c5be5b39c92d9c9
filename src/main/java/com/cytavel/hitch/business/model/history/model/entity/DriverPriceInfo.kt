/*
 * Holds an order's price components as nullable Ints defaulting to 0, plus an optional coupon
 * GUID.
 */
package com.cytavel.hitch.business.model.history.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored; missing amounts stay 0, while an explicit null becomes null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverPriceInfo(
    var driverProNoPoolPrice: Int? = 0,
    var driverProPoolPrice: Int? = 0,
    var servicePrice: Int? = 0,
    var driverFarePrice: Int? = 0,
    var passengerProPayPrice: Int? = 0,
    var passengerFarePrice: Int? = 0,
    var passengerPoolDiffPrices: Int? = 0,
    var thanksFee: Int? = 0,
    var blameAmount: Int? = 0,
    var discount: Int? = 0,
    var mileagePrice: Int? = 0,
    var basePrice: Int? = 0,
    var couponGuid: String? = null

)
