package com.cytavel.allpay.init

/** Supplied by the host: looks the wallet balance up and answers the listener it is given. */
interface IAllPayBaIanceInfo {
    fun setBalanceListener(listener: IBalanceListener)
}
