package com.cytavel.user.service.services.login.model

/**
 * What a caller hands the login pages: where the login comes from (source, biz), a login way to
 * skip (a LoginStrategy ordinal), a phone and quick-login platform already known, and the
 * customized login the caller resolved. It travels as JSON in the "loginParams" extra.
 */
class LoginParams {
    var source: String? = null
    var biz: String? = null
    var skipLoginStrategy: Int? = null
    var phone: String? = null
    var platformType: String? = null
    var customizationResult: LoginCustomizationResult? = null
}
