/*
 * Request model for exchanging a card code: it carries the entered code plus the current adCode
 * and cityCode, both read from LocationManager once, when the object is built.
 */
package com.cytavel.userbundle.business.exchange.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.exchange")
class ExchangeCardAction(
        // 兑换的卡密
        var code: String? = null
) : BaseApiModel() {

    /**
     * 当前所在地址的adCode码
     */
    val adCode: String? = LocationManager.getInstance().curAdCode

    /**
     * 当前所在地址的cityCode码
     */
    val cityCode: String? = LocationManager.getInstance().curCityCode
}
