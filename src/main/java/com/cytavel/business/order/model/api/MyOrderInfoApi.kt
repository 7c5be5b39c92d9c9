/*
 * Order-detail UI request carrying the order number and business type, plus a fixed two-entry card
 * type array.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("tradeplatform.orderdetail.ui.query")
class MyOrderInfoApi(
    var orderNo:String,
    var bizType:String
) :BaseApiModel(){
    val cardTypes: Array<String> = arrayOf(
        "oldList",
        "standard"
    )
}
