/*
 * Base class for this service's requests, which gives each request the current city and area
 * codes.
 */
package com.cytavel.routerprotocol.service.changebattery.network

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

abstract class BaseRequest: BaseApiModel() {

    /**
     * Both codes are read from LocationManager when the request object is built, so a request
     * keeps the values from that moment.
     */
    var cityCode: String? = LocationManager.getInstance().cityCode4
    var adCode: String? = LocationManager.getInstance().adCode2

}
