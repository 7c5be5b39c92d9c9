/*
 * Request model for user.refund.zmxyInfo. Like the card-count request, it takes the area and city
 * codes from LocationManager when constructed.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.refund.zmxyInfo")
class ZmxyInfoAction : BaseApiModel() {
    val adCode: String? = LocationManager.getInstance().adCode2
    val cityCode: String? = LocationManager.getInstance().cityCode4
}
