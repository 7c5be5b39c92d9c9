package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the add-withdraw-account page's data (its DSL data) for the business line bizLineCode.
 */
@ActionValue("account.withdraw.account.page")
class AddWithdrawAccountAction : BaseBalanceAction() {

    var bizLineCode: String? = null
}
