/*
 * Caller-supplied input for a pre-cashier load; buildPayTypeRequest copies every field except
 * callPageId into the channel-list request.
 */
package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

class PreCashierRequest {

    var orders: List<OrderInfoBean>? = null
    var payProjectGuid: String? = ""
    var clientStyleType: String? = ""
    var callPageId: String? = ""
    var amount: String? = ""
    var businessType: String? = ""
    var scene: String? = ""
    var orderId: String? = ""
}
