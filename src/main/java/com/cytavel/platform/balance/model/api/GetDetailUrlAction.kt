package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the detail entries (icon, title, link) shown on the page named by fromPage.
 */
@ActionValue("account.detail.urls")
class GetDetailUrlAction : BaseBalanceAction() {

    var fromPage: String? = null
}
