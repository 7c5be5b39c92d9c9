package com.cytavel.ecoexpress.business.taxi.orderProcess.model

/**
 * The price line of the driver card: the formatted passenger price, the coupon text and the price
 * detail page.
 */
data class OrderPriceInfo(
    val getPaxPrice: String? = null,
    val couponRemissionInfo: String? = null,
    val priceDetailUrl: String? = null
)
