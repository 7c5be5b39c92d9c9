package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Logs the user's account out on the backend.
 */
@ActionValue("user.account.logout")
class UserLogoutAction : BaseApiModel()
