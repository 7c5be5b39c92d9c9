package com.cytavel.userbundle.business.ThirdAuth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The user agrees, on the authorization page, to hand the listed permissions to the third party
 * of this platform.
 */
@ActionValue("user.account.thirdAuthAgree")
class UserThirdAuthAgreeRequest(var platform: Int) : BaseApiModel()
