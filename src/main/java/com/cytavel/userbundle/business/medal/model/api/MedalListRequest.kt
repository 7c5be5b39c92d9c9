/*
 * Request model for the medal list action. It carries an optional customerId plus cityCode and
 * adCode, read from LocationManager when the instance is created.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 勋章列表
 */
@ActionValue("aquarius.user.medalList")
class MedalListRequest(val customerId: String? = null) : BaseApiModel() {
    var cityCode: String? = LocationManager.getInstance().cityCode4
    var adCode: String? = LocationManager.getInstance().adCode2
}
