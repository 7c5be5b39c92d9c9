/*
 * Base model that snapshots LocationManager's coordinates and codes into string fields when each
 * instance is constructed.
 */
package com.cytavel.mapcommon.net.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class CommonApiModel: BaseApiModel() {

    open var lat = LocationManager.getInstance().latLng.latitude.toString()

    open var lon = LocationManager.getInstance().latLng.longitude.toString()

    /**
     * Set through the fallback lookups below.
     */
    open var cityCode = getCityCode()

    open var adCode = getAdCode()

}
