package com.cytavel.userbundle.business.login.customization

/**
 * Where a customized login is asked from: the entrance, and the page, scene and channel behind it.
 */
class LoginCustomizationParams {
    var entrance: String? = null
    var page: String? = null
    var scene: String? = null
    var channel: String? = null
}
