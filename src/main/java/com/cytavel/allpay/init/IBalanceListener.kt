package com.cytavel.allpay.init

/** Hears the wallet balance that the host's [IAllPayBaIanceInfo] looks up. */
interface IBalanceListener {
    fun onSuccess(balance: String)

    fun onFailed(code: Int, msg: String)
}
