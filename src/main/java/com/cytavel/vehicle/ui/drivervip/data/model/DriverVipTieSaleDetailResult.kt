package com.cytavel.vehicle.ui.drivervip.data.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关联售卖详情: what the tie-in sale dialog shows (prices, countdown in seconds, agreement) and
 * what its payment sends (goodsGuid, actualPrice, agreementVersion, diffFuelCost).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVipTieSaleDetailResult {
    var goodsGuid: String? = null
    var actualPrice: String? = null
    var scribingPrice: String? = null
    var vipPeriod: String? = null
    var originalFuelCost: String? = null
    var discountedFuelCost: String? = null
    var diffFuelCost: String? = null
    var headBackgroundUrl: String? = null
    var countdownText: String? = null
    var countdownTime: Int? = null
    var toastText: String? = null
    var agreementText: String? = null
    var agreementUrl: String? = null
    var agreementVersion: String? = null
    var hitVipPopExperiment: Boolean? = null
    var dslUrl: String? = null
    var dialogText: String? = null
    var dialogKeyword: String? = null
}
