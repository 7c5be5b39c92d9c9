package com.cytavel.identityverify

/**
 * The identity check's end: passed or not, with the auth token the page gave back.
 */
interface IdentityVerifyListener {
    fun onSuccess(authToken: String?)
    fun onFail(authToken: String?)
}
