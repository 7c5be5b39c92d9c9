/*
 * Base request model whose instances carry the current position from LocationManager as strings,
 * plus city and ad codes.
 */
package com.cytavel.middle.poi_bundle.manager.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.utils.getAdCode
import com.cytavel.middle.poi_bundle.utils.getCityCode
import com.cytavel.networking.http.core.BaseApiModel

open class PoiApiModel : BaseApiModel() {

    /**
     * These values are read once, when the instance is constructed, and are not refreshed later.
     */
    var lat = LocationManager.getInstance().latLng.latitude.toString()
    var lon = LocationManager.getInstance().latLng.longitude.toString()
    var cityCode = getCityCode()
    var adCode = getAdCode()

}
