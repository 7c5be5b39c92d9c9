package com.cytavel.thirdpartypay.listener

/** Hears the outcome of a third-party pay: its result, or the failure code and message. */
interface PayListener<T> {
    fun onSuccess(result: T)

    fun onFailed(code: Int, msg: String)
}
