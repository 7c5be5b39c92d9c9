/*
 * Wraps a single guid for the request tagged with the getRealName action.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * This is a plain class, not a data class, so instances compare by identity and have no generated
 * copy.
 */
@ActionValue("com.alphapay.withdraw.getRealName")
class GetAccountBindCardInfoRequest(var guid: String = "") : BaseApiModel()
