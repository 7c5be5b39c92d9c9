package com.cytavel.vehicle.ui.drivervip.data.model

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 出租车支付成功: the taxi driver's pay-success dialog, sent through the taxi gateway.
 * The tree names no action for it; this one is named after DriverVipService.getDriverVipPaySuccessResult.
 */
@ActionValue("taxi.driver.getDriverVipPaySuccessResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class TaxiDriverVipPaySuccessRequest(bizType: String, driverJourneyGuid: String?) :
    DriverVipPaySuccessRequest(bizType, driverJourneyGuid)
