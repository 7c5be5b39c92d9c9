/*
 * Order-detail request with the same fields as MyOrderInfoApi, sent under the non-UI detail
 * action.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("tradeplatform.orderdetail.query")
class OrderInfoApi(
    var orderNo:String,
    var bizType:String
) :BaseApiModel(){
    val cardTypes:Array<String> = arrayOf("oldList","standard")
}
