package com.cytavel.vehicle.ui.drivervip.data.model

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机省钱卡到期提醒: the expire reminder of the driver VIP card of one business (bizType).
 * The tree names no action for it; this one is named after DriverVipService.getDriverVipExpireResult.
 */
@ActionValue("taxi.driver.getDriverVipExpireResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVipExpireRequest(var bizType: String) : DriverApiModel()
