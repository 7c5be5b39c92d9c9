package com.cytavel.map.location.model

import com.cytavel.map.location.service.config.LocationSDKConfig

/** A continuous location request; interval in milliseconds. */
class UpdateLocationParams {
    var business: Int? = null
    var businessIdentify: String? = null
    var needAddress: Boolean = false
    var locationSdkType: Int = LocationSDKConfig.LOCATION_SDK_AMAP
    var interval: Long = 1000L
}
