/*
 * Holds nullable order card data; each property defaults to an empty string, empty list or null.
 */
package com.cytavel.business.order.model.myorder

data class BizOrderType(
    var title: String? = "",
    var priceText: String? = "",
    var titleIcon: String? = "",
    var orderItems: List<OrderItem>? = emptyList(),
    val orderStatus: OrderTextEntity? = null,
    var tags: List<OrderTagsItem>? = emptyList(),
    val button: OrderButton? = null
) {

}
