package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks for the deposit management page of the wallet setting screen. */
@ActionValue("user.wallet.setting.deposit")
class WalletSettingDepositRequest : BaseApiModel()
