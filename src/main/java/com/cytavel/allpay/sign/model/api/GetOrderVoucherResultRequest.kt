/*
 * Request model for the order voucher query; orderVoucherNo defaults to "".
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("alphapay.ordervoucher.query")
class GetOrderVoucherResultRequest : BasePayApiModel() {
    var orderVoucherNo = ""
}
