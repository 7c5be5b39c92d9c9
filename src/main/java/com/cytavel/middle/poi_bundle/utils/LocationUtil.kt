/*
 * Helpers that grade reverse-geocoded addresses into levels and read region codes from
 * LocationManager. Each code getter prefers the live value and falls back to the reverse-geocode
 * value when the live one is null or empty, so an empty result is still possible.
 */
package com.cytavel.middle.poi_bundle.utils

import android.text.TextUtils
import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.mapbundle.LocationManager

// Levels: 3 when mocked, 2 when the address has POIs, 1 otherwise
fun amapAddressLevel(regeocodeAddress: RegeocodeAddress, isMock: Boolean): Int {
    return if (isMock) {
        3
    } else if (regeocodeAddress.pois?.isNotEmpty() == true) {
        2
    } else {
        1
    }
}

/**
 * Mirrors amapAddressLevel for HLReGeoAddress: a mock wins over POIs, and a null or empty pois
 * list yields 1.
 */
fun hlAddressLevel(regeocodeAddress: HLReGeoAddress, isMock: Boolean): Int {
    return if (isMock) {
        3
    } else if (regeocodeAddress.pois?.isNotEmpty() == true) {
        2
    } else {
        1
    }
}

/**
 * Maps a flag to 3 when true and 2 when false, so it never yields 1.
 */
fun Boolean.flagLevel(): Int {
    return if (this) {
        3
    } else {
        2
    }
}

fun getAdCode(): String {
    var adCode = LocationManager.getInstance().adCode
    if (TextUtils.isEmpty(adCode)) {
        adCode = LocationManager.getInstance().regeocodeAdCode
    }
    return adCode
}

fun getCityCode(): String {
    var cityCode = LocationManager.getInstance().cityCode
    if (TextUtils.isEmpty(cityCode)) {
        cityCode = LocationManager.getInstance().regeocodeCityCode
    }
    return cityCode
}
