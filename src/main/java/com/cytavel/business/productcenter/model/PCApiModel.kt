/*
 * Base request model that copies the current coordinates and region codes from the location
 * manager once, when each instance is constructed.
 */
package com.cytavel.business.productcenter.model

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class PCApiModel : BaseApiModel() {

    /**
     * 经纬度
     */
    open var lat = LocationManager.getInstance().curLatLng.latitude.toString()
    /**
     * These values are not refreshed later, so a new model is needed to pick up a newer fix.
     */
    open var lon = LocationManager.getInstance().curLatLng.longitude.toString()

    /**
     * 地址
     */
    open var cityCode = getCityCode()
    open var adCode = getAdCode()

}
