package com.cytavel.vehicle.ui.drivervip.data.model

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 支付成功: the dialog that follows a paid card purchase.
 * The tree names no action for it; this one is named after DriverVipService.getDriverVipPaySuccessResult.
 */
@ActionValue("hitch.driver.getDriverVipPaySuccessResult")
@JsonIgnoreProperties(ignoreUnknown = true)
open class DriverVipPaySuccessRequest(
    var bizType: String,
    var driverJourneyGuid: String?,
) : DriverApiModel()
