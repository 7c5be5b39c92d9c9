package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether a saved account's token still holds, from the city the user is in now (switching
 * to a saved account).
 */
@ActionValue("user.account.checkToken")
class AppCheckToken(token: String?, var cityCode: String?) : BaseApiModel() {
    init {
        this.token = token
    }
}
