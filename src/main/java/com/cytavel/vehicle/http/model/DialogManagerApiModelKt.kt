/*
 * Location code lookups preferring LocationManager's code, falling back to the reverse-geocoded
 * one when empty.
 */
@file:JvmName("DialogManagerApiModelKt")

package com.cytavel.vehicle.http.model

import android.text.TextUtils

import com.cytavel.mapbundle.LocationManager

fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().getCityCode()
    // isEmpty treats null as empty too, so a null code also takes the fallback.
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().getRegeocodeCityCode()
    }
    return cityCode
}

fun getAdCode(): String {
    var adCode = LocationManager.getInstance().getAdCode()
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().getRegeocodeAdCode()
    }
    return adCode
}
