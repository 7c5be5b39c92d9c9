/*
 * Parses separator-delimited coordinate pairs from text into VehicleLatLng points, silently
 * skipping malformed entries.
 */
package com.cytavel.vehiclemap.util

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * 适用格式 lng lat,lng lat,....
 */
fun String?.splitToLatLngs(split: String = ","): List<VehicleLatLng> {
    if (this == null) return emptyList()
    val latLngs = mutableListOf<VehicleLatLng>()
    split(split).forEach {
        // Each entry must split into exactly two parts on a single space. For example, " 116.3
        // 39.9" trims to VehicleLatLng(39.9, 116.3), while a double space or a third number drops
        // the entry.
        val pair = it.trim().split(" ")
        if (2 == pair.size) {
            val lng = pair[0].toDoubleOrNull()
            val lat = pair[1].toDoubleOrNull()
            if (lat != null && lng != null) {
                latLngs.add(VehicleLatLng(lat, lng))
            }
        }
    }
    return latLngs
}
