/*
 * Helpers giving request models the current area and city codes from LocationManager, falling back
 * to the reverse-geocoded value when the primary one is null or empty.
 */
package com.cytavel.middle.securitycenter.net.request

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager

internal fun getAdCode(): String {
    var adCode = LocationManager.getInstance().adCode
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().regeocodeAdCode
    }
    return adCode
}


internal fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().cityCode
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().regeocodeCityCode
    }
    return cityCode
}
