/*
 * Request model tagged with the "user.wallet.account" action value, carrying area and city codes
 * that both default to empty.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.wallet.account")
class WalletInfoRequest : BaseApiModel() {
    var adCode: String = ""
    var cityCode: String = ""

}
