/*
 * Builds a Tencent location request from the caller's interval, with the location mode always set
 * to the fixed value 10.
 */
package com.cytavel.map.location.tencent.base

import com.tencent.map.geolocation.TencentLocationRequest

internal object LocationFactory {
    fun createLocationOption(interval: Long): TencentLocationRequest {
        val locationOption = TencentLocationRequest.create()
        locationOption.setInterval(interval)
        locationOption.setLocMode(10)
        return locationOption
    }

}
