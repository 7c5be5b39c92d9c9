package com.cytavel.user.service.services.deposit

/** Hears the bank deposit that BankDepositCenterHolder found: code 0 and the amount ("" when off). */
interface IBankDepositObserver {
    fun onResult(code: Int, amount: String)
}
