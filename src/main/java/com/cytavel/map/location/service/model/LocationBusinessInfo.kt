package com.cytavel.map.location.service.model

import com.cytavel.map.location.service.config.LocationSDKConfig

/** Who asks the location service (type and scene are both required) and through which SDK. */
class LocationBusinessInfo {
    var businessType: LocationBusinessType? = null
    var businessScene: String? = null
    var locationSdkType: Int = LocationSDKConfig.LOCATION_SDK_AMAP
}
