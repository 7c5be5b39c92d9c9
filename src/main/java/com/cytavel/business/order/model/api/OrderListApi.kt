/*
 * Paged order-list request matching MyOrderListApi in fields and defaults, except that its card
 * types are a fixed two-entry array.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("tradeplatform.orderlist.query")
class OrderListApi(
    val bizType: String,
    val pageNo: Int = 1,
    val getColdData: Boolean = false,
    var offset: String? = ""
):BaseApiModel(){
    val pageSize: Int = 20
    val cardTypes:Array<String> = arrayOf("oldList","standard")
}
