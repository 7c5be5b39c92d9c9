/*
 * Immutable snapshot of floating-window order data; every field is nullable and defaults to null.
 */
package com.cytavel.hitch.business.floatwindow.model

data class HitchFloatingWindowData(
    val passengerOrderId: String? = null,
    val driverOrderId: String? = null,
    val routerUrl: String? = null,
    val packageId: String? = null,
    /**
     * 1: 待发车
     * 2：行程中
     */
    val state: Int? = null
)
