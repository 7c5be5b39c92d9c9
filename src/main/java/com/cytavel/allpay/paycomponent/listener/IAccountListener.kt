package com.cytavel.allpay.paycomponent.listener

/**
 * 钱包余额查询结果（HelloAllPay.queryBalance）
 */
interface IAccountListener {
    fun onSuccess(balance: String)

    fun onFailed(code: Int, msg: String)
}
