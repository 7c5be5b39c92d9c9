/*
 * Holds the fields for the pre-verify step that comes before an account is bound.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The guid and name fields may be null, while bindingAccount is never null and defaults to an
 * empty string.
 */
@ActionValue("com.alphapay.withdraw.bindingAliPay.preVerify")
data class BindAliPayPreVerifyRequest(
    var guid: String? = "",
    var bindingAccount: String = "",
    var name: String? = "",
) : BaseApiModel()
