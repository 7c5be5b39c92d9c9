/*
 * One page of orders with its last order id and optional bottom text.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

data class OrderListResponse(
    var orderList: List<Order>? = null,
    var lastOrderId: String = "",
    var bottomContent: String? = ""
) : Serializable
