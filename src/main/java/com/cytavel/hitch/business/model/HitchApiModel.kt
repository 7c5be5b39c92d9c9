/*
 * Base request model whose location and region fields are filled in as each instance is
 * constructed; every request class in the blame package extends it.
 */
package com.cytavel.hitch.business.model

import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class HitchApiModel : BaseApiModel() {
    /**
     * Read once at construction, so a request built earlier keeps that moment's coordinates unless
     * a caller or subclass reassigns them.
     */
    open var lat: String =LocationManager.getInstance().getLatLng().latitude.toString()
    open var lon:String =LocationManager.getInstance().getLatLng().longitude.toString()
    open var cityCode: String = getCurrentCityCode()
    open var adCode: String = getCurrentAdCode()
}
