package com.cytavel.hlph.map

import com.cytavel.servicepoi.model.HLPHPOIBusinessType

/**
 * The business line a POI map works for, by name: "TAXI" or "HITCH".
 */
@Retention(AnnotationRetention.SOURCE)
annotation class HLPHMapBusinessLine {
    companion object {
        const val TAXI = "TAXI"
        const val HITCH = "HITCH"

        /** The POI search business type of the line; any line but HITCH searches as taxi. */
        fun getBusinessType(businessLine: String?): Int =
            if (businessLine == HITCH) HLPHPOIBusinessType.HL_PH_POI_BUSINESS_HITCH else HLPHPOIBusinessType.HL_PH_POI_BUSINESS_TAXI

        /** The line as the recommend service numbers it: 1 hitch, 2 taxi, null otherwise. */
        fun getBizLineIntType(businessLine: String?): Int? = when (businessLine) {
            HITCH -> 1
            TAXI -> 2
            else -> null
        }
    }
}
