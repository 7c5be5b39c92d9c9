/*
 * Rounds LatLng coordinates half up to six decimals, and compares two positions only after that
 * rounding.
 */
package com.cytavel.vehiclemap.component.poi

import com.amap.api.maps.model.LatLng
import java.math.BigDecimal
import java.math.RoundingMode

fun LatLng?.roundLatLng(): LatLng? {
    if (this == null) {
        return null
    }
    val latitude = BigDecimal.valueOf(latitude).setScale(6, RoundingMode.HALF_UP)
    val longitude = BigDecimal.valueOf(longitude).setScale(6, RoundingMode.HALF_UP)
    return LatLng(latitude.toDouble(), longitude.toDouble())
}

fun LatLng?.isSameRoundedLocation(mapCurrentLatLng: LatLng?): Boolean {
    val roundLatLng = this?.roundLatLng()

    // A null on either side gives false; 31.2345674 and 31.2345666 both round to 31.234567 and so
    // match.
    return roundLatLng != null && roundLatLng == mapCurrentLatLng?.roundLatLng()
}
