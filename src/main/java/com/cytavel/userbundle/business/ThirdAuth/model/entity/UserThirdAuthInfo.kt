package com.cytavel.userbundle.business.ThirdAuth.model.entity

/**
 * The third party's authorization: where to go once authorized, or, while not yet authorized, what
 * the authorization page shows.
 */
class UserThirdAuthInfo {
    var redirectUrl: String? = null
    var authScope: ArrayList<String>? = null
    var protocolLink: String? = null
    var logo: String? = null
    var thirdDesc: String? = null
}
