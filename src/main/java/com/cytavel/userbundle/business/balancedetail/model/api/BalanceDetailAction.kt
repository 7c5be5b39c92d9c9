/*
 * Request for the balance detail action, sending location codes read from LocationManager.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Both codes are read once, when the request object is built.
 */
@ActionValue("user.account.getBalanceDetail")
class BalanceDetailAction : BaseApiModel() {

    /**
     * ad code
     */
    val adCode: String? = LocationManager.getInstance().adCode2

    /**
     * city code
     */
    val cityCode: String? = LocationManager.getInstance().cityCode4
}
