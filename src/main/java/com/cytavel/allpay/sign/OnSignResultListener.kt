package com.cytavel.allpay.sign

/** Hears the end of a sign, unsign or freeze contract: success, or the failure's code and message. */
interface OnSignResultListener {
    fun onSuccess()

    fun onFail(code: Int, msg: String)
}
