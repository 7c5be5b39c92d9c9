package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the account of this phone number (or encrypted user id) may be closed without
 * signing in; the answer is a DeleteAccountCheckData.
 */
@ActionValue("user.account.offlineCancellationCheck")
class OfflineDeleteAccountCheckRequest(
    var mobile: String,
    var encryptUid: String?,
    var verifyCode: String?
) : BaseApiModel()
