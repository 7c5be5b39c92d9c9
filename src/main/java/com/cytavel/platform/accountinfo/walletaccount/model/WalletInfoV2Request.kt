/*
 * Request body for the V2 wallet account call, tagged with its action name and filled with the
 * current city and ad codes on construction.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.wallet.accountV2")
class WalletInfoV2Request: BaseApiModel() {
    var cityCode: String? = LocationManager.getInstance().curCityCode
    var adCode: String? = LocationManager.getInstance().curAdCode
}
