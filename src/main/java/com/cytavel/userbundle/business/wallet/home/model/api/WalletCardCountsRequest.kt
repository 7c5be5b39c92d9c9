/*
 * Request model for wallet.card.display. adCode and cityCode are read from LocationManager once,
 * at construction, so a later location change needs a new instance.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("wallet.card.display")
class WalletCardCountsRequest : BaseApiModel() {
    val adCode: String? = LocationManager.getInstance().adCode2
    val cityCode: String? = LocationManager.getInstance().cityCode4
}
