package com.cytavel.vehicle.ui.drivervip.data.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Where a card purchase comes from: the passenger order, the fuel cost it saves, and the place the
 * offer was shown (orderSource).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverVipPayParamsExtraInfo(
    var paxOrderNo: String?,
    var diffFuelCost: String?,
    var orderSource: String?,
)
