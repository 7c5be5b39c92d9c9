package com.cytavel.userbundle.business.wallet.withhold.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Buys a monthly ride card and signs its withholding agreement in one Alipay visit; Alipay goes
 * back to returnUrl on success and to requestFromUrl otherwise.
 */
@ActionValue("user.withhold.monthly")
class WithholdMonthlyAction : BaseApiModel() {
    var systemCode: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var amount: String? = null
    var returnUrl: String? = null
    var requestFromUrl: String? = null
    var type: String? = null
    var cardInfoGuid: String? = null
    var packageId: String? = null
    /** A JSON object of further parameters, such as the ride card discount. */
    var extraParams: String? = null
}
