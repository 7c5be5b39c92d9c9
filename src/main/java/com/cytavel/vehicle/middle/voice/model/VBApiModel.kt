/*
 * Base request body whose coordinates and region codes are read from the location service once,
 * when each instance is built; subclasses may override any of the four values.
 */
package com.cytavel.vehicle.middle.voice.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.vehicle.middle.voice.util.VBLocationUtil

open class VBApiModel : BaseApiModel() {

    open var lat: String = LocationManager.getInstance().curLatLng.latitude.toString()
    open var lon: String = LocationManager.getInstance().curLatLng.longitude.toString()
    open var cityCode: String = VBLocationUtil.getCityCode()
    open var adCode: String = VBLocationUtil.getAdCode()

}
