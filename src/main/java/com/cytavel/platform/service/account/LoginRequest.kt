package com.cytavel.platform.service.account

/**
 * What a caller asks of a customized login: where it comes from (entrance, page, scene, channel)
 * and the source and business that the login params carry on.
 */
class LoginRequest {
    var entrance: String? = null
    var page: String? = null
    var scene: String? = null
    var channel: String? = null
    var source: String? = null
    var biz: String? = null
}
