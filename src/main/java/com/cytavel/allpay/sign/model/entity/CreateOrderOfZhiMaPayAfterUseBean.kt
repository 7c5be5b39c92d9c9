/*
 * Carries an order voucher number and amount. isAvailable is true only when both are non-empty, so
 * an object left at its defaults reads as unavailable.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable

class CreateOrderOfZhiMaPayAfterUseBean : Serializable {
    var orderVoucherNo = ""
    var orderAmount = ""
    val isAvailable: Boolean
        get() = (
            orderVoucherNo.isNotEmpty() &&
                orderAmount.isNotEmpty()
            )
}
