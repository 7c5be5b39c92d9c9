package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the signed-in account may be closed; the answer is a DeleteAccountCheckData. It
 * carries no fields of its own: the session identifies the account.
 */
@ActionValue("user.account.cancellationCheck")
class DeleteAccountCheckRequest : BaseApiModel()
