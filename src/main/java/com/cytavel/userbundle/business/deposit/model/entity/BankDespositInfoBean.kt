package com.cytavel.userbundle.business.deposit.model.entity

/** The pay config's bankdepositInfo: the deposit amount and the page that takes it. */
data class BankDespositInfoBean(
    var amount: String = "",
    var url: String = ""
)
