package com.cytavel.userbundle.business.login.model.entity

/** The answer to AppCheckToken: whether the token still holds. */
class CheckTokenResult {
    var checkTokenResult: Boolean = false
}
