/*
 * Holds a main option, a list of sub-options and an optional nested high-speed charge block, all
 * serializable.
 */
package com.cytavel.hitch.business.model.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson 1 skips unknown JSON keys instead of failing on them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRemarkInfo(
        var mainOption: String = "",
        var subOption: ArrayList<String>? = ArrayList(),
        var highSpeedCharge: HighSpeedCharge? = null
) : Serializable {

    data class HighSpeedCharge(
            var subTitle: String? = "",
            var option: ArrayList<String>? = ArrayList()
    ) : Serializable
}
