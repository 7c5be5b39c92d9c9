package com.cytavel.hitch.homepage.me.deleteaccount.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the signed-in account is a hitch driver; the answer is a UserAccountIdentityCheck.
 * It carries no fields of its own: the session identifies the account.
 */
@ActionValue("user.account.checkIdentity")
class DeleteAccountSelectAction : BaseApiModel()
