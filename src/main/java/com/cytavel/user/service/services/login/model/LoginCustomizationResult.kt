package com.cytavel.user.service.services.login.model

/**
 * The customized login resolved for one entrance: whether it resolved, and the login mode it asks
 * for (1 the user login service's popup, another value the full login page, null left to the
 * popup grey switch).
 */
class LoginCustomizationResult {
    var isSuccess: Boolean = false
    var loginMode: Int? = null
}
