package com.cytavel.ads.config

/** How a login that an ad asked for ended. */
interface IOnLoginCallback {
    fun onLoginSuccess()

    fun onLoginFailed()
}
