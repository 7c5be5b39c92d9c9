package com.cytavel.vehicle.ui.drivervip.data.model

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 关联售卖详情: the tie-in sale offer after a finished journey of the driver.
 * The tree names no action for it; this one is named after DriverVipService.getDriverVipTieSaleResult.
 */
@ActionValue("hitch.driver.getDriverVipTieSaleResult")
@JsonIgnoreProperties(ignoreUnknown = true)
open class DriverVipTieSaleDetailRequest(
    var bizType: String,
    var driverJourneyGuid: String?,
) : DriverApiModel()
