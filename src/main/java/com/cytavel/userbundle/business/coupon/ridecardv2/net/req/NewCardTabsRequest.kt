/*
 * Request model tagged with the "user.card.tab" action that carries the current city and area
 * codes.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.net.req

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.card.tab")
class NewCardTabsRequest() : BaseApiModel() {

    /**
     * Both codes are read from LocationManager once, when the request is constructed.
     */
    val cityCode: String = LocationManager.getInstance().curCityCode
    val adCode: String = LocationManager.getInstance().curAdCode

}
