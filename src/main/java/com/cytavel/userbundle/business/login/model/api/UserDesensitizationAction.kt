/*
 * Parameters for the user.account.getUserDesensitizationByPersonalId action, holding a personalId
 * and a validateId that default to empty, non-null strings.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.getUserDesensitizationByPersonalId")
class UserDesensitizationAction(
    var personalId: String = "",
    var validateId: String = ""
) : BaseApiModel()
