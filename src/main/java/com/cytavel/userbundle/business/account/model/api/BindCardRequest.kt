/*
 * Carries the data submitted to bind a card or account, as a mutable data class extending
 * BaseApiModel.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Only scene defaults to null. Every other field starts as an empty string, though authCode and
 * verifyId can also be set to null.
 */
@ActionValue("com.alphapay.withdraw.submitBingCard")
data class BindCardRequest(
    var guid: String = "",
    var bindingAccount: String = "",
    var paymentInstitutionClassification: String = "",
    var authCode: String? = "",
    var verifyId: String? = "",
    var scene: String? = null
) : BaseApiModel()
