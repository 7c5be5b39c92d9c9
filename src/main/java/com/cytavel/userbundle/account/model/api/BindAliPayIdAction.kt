/*
 * Request body for the "user.account.thirdPowerRecord" action, sent through
 * AliService.bindAlipayAuthId.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * code and _uuid default to null when the caller omits them.
 */
@ActionValue("user.account.thirdPowerRecord")
class BindAliPayIdAction(
        val code: String? = null,
        val _uuid: String? = null,
        val thirdPowerCode:String = "1"
) : BaseApiModel()
