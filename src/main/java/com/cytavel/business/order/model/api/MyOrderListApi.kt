/*
 * Paged order-list UI request; pageNo starts at 1, pageSize is fixed at 20, and offset defaults to
 * an empty string but may be set to null.
 */
package com.cytavel.business.order.model.api

import com.cytavel.business.order.adapter.myorder.OrderCardType
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("tradeplatform.orderlist.ui.query")
class MyOrderListApi(
    val bizType: String,
    val pageNo: Int = 1,
    val getColdData: Boolean = false,
    var offset: String? = ""
):BaseApiModel() {
    val pageSize: Int = 20
    /**
     * Filled from OrderCardType.getCardTypes() when the request is built, unlike the fixed array
     * in OrderListApi.
     */
    val cardTypes: List<String> = OrderCardType.getCardTypes()
}
