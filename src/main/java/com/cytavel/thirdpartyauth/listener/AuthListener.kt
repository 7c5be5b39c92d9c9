package com.cytavel.thirdpartyauth.listener

/** Hears the outcome of a third-party auth: its result, or the platform's failure code and message. */
interface AuthListener<T> {
    fun onSuccess(data: T?)

    fun onFailed(code: String, msg: String)
}
