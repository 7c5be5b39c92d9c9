package com.cytavel.middle.securitycenter.net.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Base of the security-center requests: the located position and the city and area codes (with
 * the reverse-geocoded fallback of getCityCode and getAdCode), read when the request is built.
 */
open class SCCommonApiModel : BaseApiModel() {

    open var lat: String? = LocationManager.getInstance().latLng.latitude.toString()

    open var lon: String? = LocationManager.getInstance().latLng.longitude.toString()

    open var cityCode: String? = getCityCode()

    open var adCode: String? = getAdCode()
}
