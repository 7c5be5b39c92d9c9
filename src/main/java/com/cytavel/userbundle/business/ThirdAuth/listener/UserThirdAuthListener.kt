package com.cytavel.userbundle.business.ThirdAuth.listener

/** Told when the third-party authorization fails for any reason other than a needed authorization. */
interface UserThirdAuthListener {
    fun onError(msg: String?)
}
