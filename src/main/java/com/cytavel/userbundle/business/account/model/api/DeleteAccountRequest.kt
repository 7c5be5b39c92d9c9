/*
 * Identifies one card to delete through its cardGuid plus the guid field.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Neither field can be null, so an unset value stays an empty string.
 */
@ActionValue("com.alphapay.withdraw.deleteOneCard")
data class DeleteAccountRequest(
        var cardGuid: String = "",
        var guid: String = ""
) : BaseApiModel()
