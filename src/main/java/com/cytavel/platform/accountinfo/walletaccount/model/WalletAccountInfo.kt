/*
 * Serializable wallet account data holder: its numeric fields default to 0.0 and its text fields
 * default to empty.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import java.io.Serializable

data class WalletAccountInfo(
    val needDeposit: Double = 0.0,
    val accountBalance: Double = 0.0,
    val deposit: Double = 0.0,
    val depositChoice: String = "",
    val redPacketBalance: String = ""
) : Serializable
