package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the settings page shows the user's address entry.
 */
@ActionValue("user.account.showAddress")
class ShowAddressAction : BaseApiModel()
