/*
 * Persists small ride, map and home settings as Context extensions, each pairing an SPHandle
 * preferences store with a key from MopeCacheConfigConst. The temporary lock location is saved as
 * a "latitude longitude" text, where an empty string means no location, and is parsed back into a
 * LatLng.
 */
@file:JvmName("MopeCacheConfigConstKt")

package com.cytavel.moped.platform.consts

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.cytavel.moped.platform.consts.MopeCacheConfigConst.homeConfigPrefs
import com.cytavel.moped.platform.consts.MopeCacheConfigConst.homeSubParkDialogShownKey
import com.cytavel.moped.platform.consts.MopeCacheConfigConst.mapConfigNavShowKey
import com.cytavel.moped.platform.consts.MopeCacheConfigConst.mapConfigPrefs
import com.cytavel.moped.platform.consts.MopeCacheConfigConst.rideConfigPrefs
import com.cytavel.moped.platform.consts.MopeCacheConfigConst.tempLockKey
import com.cytavel.publicbundle.sp.SPHandle

fun Context.setTempLockLocation(lng: LatLng?) {
    // A null location is written as an empty string, which getTempLockLocation turns back into
    // null.
    SPHandle.getInstance(this, rideConfigPrefs).putString(tempLockKey, lng?.run { "$latitude $longitude" } ?: "")
}

fun Context.getTempLockLocation(): LatLng? {

    SPHandle.getInstance(this, rideConfigPrefs).getString(tempLockKey)?.let {
        if (it.isEmpty()) {
            return null
        }

        // stored as "latitude longitude"
        val split = it.split(" ".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
        if (split.isEmpty()) {
            return null
        }
        // Only the first two parts are read, so "22.5 113.9" gives LatLng(22.5, 113.9).
        return LatLng(split[0].toDouble(), split[1].toDouble())
    }
    return null
}

fun Context.setMapNavShow(show: Boolean) {
    SPHandle.getInstance(this, mapConfigPrefs).putBoolean(mapConfigNavShowKey, show)
}

fun Context.isMapNavShow(): Boolean {
    return SPHandle.getInstance(this, mapConfigPrefs).getBoolean(mapConfigNavShowKey)
}

fun Context.setHomeSubParkDialogShown() {
    SPHandle.getInstance(this, homeConfigPrefs).putBoolean(homeSubParkDialogShownKey, true)
}

fun Context.isHomeSubParkDialogShown(): Boolean {
    // Reads false until setHomeSubParkDialogShown has run, since nothing here resets it.
    return SPHandle.getInstance(this, homeConfigPrefs).getBoolean(homeSubParkDialogShownKey, false)
}
