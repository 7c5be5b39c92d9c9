/*
 * API request for the freeze action named in the annotation, with the same fields as the freeze
 * model.
 */
package com.cytavel.allpay.freeze.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.allpay.freeze.FreezeExtraAmountModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("alphapay.preauth.freeze")
class FreezeRequest : BasePayApiModel() {

    var freezeOrderVoucherNo: String = ""

    var freezeAmount: String = ""

    var freezeModel: String = ""

    var channelCode: String = ""

    var riskSchemeId: String? = ""

    /**
     * Starts as an empty string and is not read from the config, unlike in the freeze model.
     */
    var cityCode: String? = ""

    var adCode: String? = ""

    var freezeExtraAmount: FreezeExtraAmountModel? = null

}
