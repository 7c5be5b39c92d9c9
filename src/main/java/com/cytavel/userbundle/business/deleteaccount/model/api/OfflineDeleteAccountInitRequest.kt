package com.cytavel.userbundle.business.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the hint the offline deletion page shows under its rules; the answer is a
 * DeleteAccountCheckData whose msg is that hint.
 */
@ActionValue("user.account.offlineCancellationInit")
class OfflineDeleteAccountInitRequest : BaseApiModel()
