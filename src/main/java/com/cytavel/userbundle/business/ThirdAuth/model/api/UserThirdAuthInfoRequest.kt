package com.cytavel.userbundle.business.ThirdAuth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks whether the user has already authorized the third party of this platform; the user's
 * longitude and latitude go along as strings.
 */
@ActionValue("user.account.thirdAuthInfo")
class UserThirdAuthInfoRequest(var platform: Int, var lng: String?, var lat: String?) : BaseApiModel()
