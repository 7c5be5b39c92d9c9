package com.cytavel.bifrost.jsbridge.bean

/**
 * What a tiny app asks to pay (requestPayment): the business, the total, the orders and where the
 * user is, and the cashier's title lines.
 */
class BiFrostPayEntity {
    var businessType: String? = null
    var businessScene: String? = null
    var payMoney: String? = null
    var payList: List<PayOrder>? = null
    var adCode: String? = null
    var cityCode: String? = null
    var title: String? = null
    var subTitle: String? = null

    /** One order to pay */
    class PayOrder {
        var amount: String? = null
        var guid: String? = null
        var businessType: String? = null
        var orderId: String? = null
        var type: String? = null
    }
}
