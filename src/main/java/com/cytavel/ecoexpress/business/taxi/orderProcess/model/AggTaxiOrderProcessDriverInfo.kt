/*
 * Holds the driver, vehicle, status, price and toolbar data for a taxi order in progress, as one
 * immutable value.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.model

import com.cytavel.ecoexpress.business.common.data.order.model.OrderOperateBarInfo

/**
 * Every property has a default (nulls, false, or 0 for orderStatus), so an instance can be built
 * with no arguments, and the generated copy() changes single fields without touching the others.
 */
data class AggTaxiOrderProcessDriverInfo(
    val orderStatus: Int = 0,
    val vehiclePlateNum: String? = null,
    val isThirdProvider: Boolean = false,
    val skuName: String? = null,
    val carInfo: String? = null,
    val carIconURL: String? = null,
    val driverAvatar: String? = null,
    val driverScoreInfo: AggTaxiDriverScoreInfo?=null,
    val orderStatusText: String? = null,
    val orderPriceInfo: OrderPriceInfo?=null,
    val needPay: Boolean = false,
    val orderCancelTime: String? = null,
    val toolInfo: OrderOperateBarInfo? = null,
    val driverId: String? = null,
    val showCancelRuleIcon: Boolean = false,
    val carColor: String? = null,
    val carCode: String? = null,
    val autoDriverSku: Boolean = false
)
