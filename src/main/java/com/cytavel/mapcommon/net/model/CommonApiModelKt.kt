/*
 * Two lookups that prefer one LocationManager code and fall back to a reverse-geocoded one when
 * the first is empty.
 */
@file:JvmName("CommonApiModelKt")

package com.cytavel.mapcommon.net.model

import android.text.TextUtils
import com.cytavel.mapbundle.LocationManager

/**
 * 获取城市编码
 */
fun getCityCode(): String {
    var result = LocationManager.getInstance().getCityCode4()
    // Empty covers null and "", and the fallback's result is returned as is, even if empty.
    if (TextUtils.isEmpty(result)) {
        result = LocationManager.getInstance().getRegeocodeCityCode()
    }
    return result
}

/**
 * 获取行政编码
 */
fun getAdCode(): String {
    var result = LocationManager.getInstance().getAdCode2()
    if (TextUtils.isEmpty(result)) {
        result = LocationManager.getInstance().getRegeocodeAdCode()
    }
    return result
}
