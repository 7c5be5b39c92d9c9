package com.cytavel.vehicle.ui.drivervip.data.model

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 出租车关联售卖详情: the taxi driver's tie-in sale offer, sent through the taxi gateway.
 * The tree names no action for it; this one is named after DriverVipService.getDriverVipTieSaleResult.
 */
@ActionValue("taxi.driver.getDriverVipTieSaleResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class TaxiDriverVipTieSaleDetailRequest(bizType: String, driverJourneyGuid: String?) :
    DriverVipTieSaleDetailRequest(bizType, driverJourneyGuid)
