package com.cytavel.networking.http.core.callback

interface ApiFailedCallback : ApiCallback {
    fun onApiFailed(code: Int, msg: String?)
}
