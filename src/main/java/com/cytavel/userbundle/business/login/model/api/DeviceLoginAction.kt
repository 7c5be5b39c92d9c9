package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Logs in with the encrypted credential this device keeps (DeviceLogin.login). */
@ActionValue("user.account.deviceLogin")
class DeviceLoginAction(var encryptString: String? = null) : BaseApiModel()
