package com.cytavel.vehicle.ui.drivervip.data.model

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 开通省钱卡: the pay parameters for buying the offered card (goodsGuid at price).
 * The tree names no action for it; this one is named after DriverVipService.getDriverVipOpenResult.
 */
@ActionValue("taxi.driver.getDriverVipOpenResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVipPayParamsRequest : DriverApiModel() {
    var price: String? = null
    var goodsGuid: String? = null
    var userAgreementVersion: String? = null
    var bizType: String? = null
    var extraInfo: DriverVipPayParamsExtraInfo? = null
}
