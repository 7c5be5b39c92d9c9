package com.cytavel.map.location.model

import com.cytavel.map.location.service.config.LocationSDKConfig

/** A single location request: the asking business, whether an address is wanted, and which SDK. */
class OnceLocationParams {
    var business: Int? = null
    var businessIdentify: String? = null
    var needAddress: Boolean = false
    var locationSdkType: Int = LocationSDKConfig.LOCATION_SDK_AMAP
}
