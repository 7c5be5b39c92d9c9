package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Logs in with a carrier one-tap token: the token and what its SDK gave with it, the carrier
 * (mobileType 0 mobile, 1 unicom, 2 telecom), where the user is, and the login's source.
 */
@ActionValue("user.account.quickLogin")
class QuickLoginRequest : BaseApiModel() {
    var ssid: String? = null
    var userToken: String? = null
    var cardNumType: String? = null
    var processId: String? = null
    var authCode: String? = null
    var opToken: String? = null
    var mobileType: Int? = null
    var adCode: String? = null
    var cityCode: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var source: String? = null
}
