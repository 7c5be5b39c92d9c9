package com.cytavel.networking.http.core.callback

interface NotLoginCallback : ApiCallback {
    fun notLoginOrTokenInvalid()
}
