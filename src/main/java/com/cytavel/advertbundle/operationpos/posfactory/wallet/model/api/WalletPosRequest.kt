/*
 * Wallet operation-position request, tagged with its action value and carrying location codes.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.operationPos.getWalletOps")
class WalletPosRequest : BaseApiModel() {
    /**
     * Both codes are read from the LocationManager singleton when the request is constructed.
     */
    val cityCode: String? = LocationManager.getInstance().cityCode4
    val adCode: String? = LocationManager.getInstance().adCode2
}
