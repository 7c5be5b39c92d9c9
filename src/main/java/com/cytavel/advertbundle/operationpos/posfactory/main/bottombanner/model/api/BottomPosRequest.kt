package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The bottom banner of the battery change page; adModelProperty is sent as the caller gives it. */
@ActionValue("user.operationPos.getBottomBanner")
class BottomPosRequest(var adModelProperty: Int) : BaseApiModel() {
    val cityCode: String? = LocationManager.getInstance().cityCode4
    val adCode: String? = LocationManager.getInstance().adCode2
}
