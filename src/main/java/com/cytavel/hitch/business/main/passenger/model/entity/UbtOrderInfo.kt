/*
 * Pairs an order ID with its status, both defaulting to empty strings.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

data class UbtOrderInfo(
    val orderId: String = "",
    val status: String = ""
)
