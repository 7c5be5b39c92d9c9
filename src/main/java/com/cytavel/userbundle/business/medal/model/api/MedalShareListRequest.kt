/*
 * Request model for the medal share list action. It declares no parameters of its own beyond
 * cityCode and adCode, which LocationManager supplies at construction.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 勋章分享列表
 */
@ActionValue("aquarius.user.medalShareList")
class MedalShareListRequest : BaseApiModel() {
    var cityCode: String? = LocationManager.getInstance().cityCode4
    var adCode: String? = LocationManager.getInstance().adCode2
}
