/*
 * Top-level helpers that read the current city and district codes from the location manager and
 * fall back to the last known code when the current one is empty; PCApiModel uses them as field
 * defaults.
 */
@file:JvmName("PCApiModelKt")

package com.cytavel.business.productcenter.model

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager

/**
 * 获取cityCode
 */
fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().curCityCode
    // TextUtils.isEmpty is true for both null and an empty string, so either case triggers the
    // fallback.
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().lastCityCode
    }
    return cityCode
}

/**
 * 获取adCode
 */
fun getAdCode(): String {
    var adCode = LocationManager.getInstance().curAdCode
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().lastAdCode
    }
    return adCode
}
