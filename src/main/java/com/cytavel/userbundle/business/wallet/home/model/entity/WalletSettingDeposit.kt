package com.cytavel.userbundle.business.wallet.home.model.entity

/** The deposit row of the wallet setting screen: an empty url means there is no deposit to manage. */
data class WalletSettingDeposit(
    var url: String? = null
)
