package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * A login's answer from the server: the user's ids, token and ticket, the mobile used, and what
 * the login still asks of the user (a verify type, or an Alipay auth). LoginCheckImpl stores it as
 * JSON, which UserDBAccessor reads the ids and token back from.
 */
class LoginInfo : Serializable {
    var guid: String? = null
    var userNewId: String? = null
    var token: String? = null
    var ticket: String? = null
    var key: String? = null
    var mobile: String? = null
    var encryptUid: String? = null
    var isUserFirstLogin: Boolean = false
    var loginType: Int = 0
    var verifyType: String? = null
    var authUrl: String? = null
    var authToken: String? = null
}
