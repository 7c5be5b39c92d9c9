/*
 * Request model for the balance sign apply action; unknown JSON fields are ignored.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.init.PayDataHolder
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("com.alphapay.authSignApply")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetBalanceSignRequest : BaseApiModel() {
    /**
     * Read from PayDataHolder when each request object is constructed.
     */
    var currentSdkVersion: String = PayDataHolder.sdkVersion
    var actionOrigin: String? = "StandardCashier"
    /**
     * Return URL sent with each request unless the caller replaces it.
     */
    var returnUrl: String = "exampleapp://app.example/settlebalance/sign/success"
}
