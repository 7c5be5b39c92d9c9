/*
 * Parameters for the user.account.getUserListByPhone action; its only field, mobilePhone, is
 * non-null and defaults to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.getUserListByPhone")
class UserDesensitizationByPhoneAction(
    var mobilePhone: String = ""
) : BaseApiModel( )
