package com.cytavel.map.location

import android.location.Location
import com.amap.api.location.AMapLocation

/**
 * The app's own location fix, handed to [HLLocationHandler] listeners: an android Location that
 * also carries the AMap fields the callers read (city code, scenario, error code, trust level).
 */
class HLLocation(location: Location) : Location(location) {

    enum class TrustedLevel { UNKNOWN, HIGH, NORMAL, LOW, BAD }

    var cityCode: String? = null
    var adCode: String? = null
    var conScenario: Int = 0
    var errorCode: Int = 0
    var trustedLevel: TrustedLevel = TrustedLevel.UNKNOWN

    constructor(location: AMapLocation) : this(location as Location) {
        cityCode = location.cityCode
        adCode = location.adCode
        conScenario = location.conScenario
        errorCode = convertErrorCode(location.errorCode)
        trustedLevel = when (location.trustedLevel) {
            AMapLocation.TRUSTED_LEVEL_HIGH -> TrustedLevel.HIGH
            AMapLocation.TRUSTED_LEVEL_NORMAL -> TrustedLevel.NORMAL
            AMapLocation.TRUSTED_LEVEL_LOW -> TrustedLevel.LOW
            AMapLocation.TRUSTED_LEVEL_BAD -> TrustedLevel.BAD
            else -> TrustedLevel.UNKNOWN
        }
    }

    companion object {
        /** The app's codes: 0 success; the SDKs' own codes (AMap 12 = no permission, ...) and the
         *  managers' negative codes (-2 no permission, -3 no context, -999 no background permission)
         *  pass on unchanged. */
        @JvmStatic
        fun convertErrorCode(errorCode: Int?): Int = errorCode ?: -1
    }
}
