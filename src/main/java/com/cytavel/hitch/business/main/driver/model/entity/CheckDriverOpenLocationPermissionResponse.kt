package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson-mapped response; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CheckDriverOpenLocationPermissionResponse {

    var mainTitle: String? = ""
    var fatigueMaxValue: Int? = 0
    var isNeedAuthorize: Boolean? = false

    /**
     * Kotlin names this property's own setter setNeedAuthorize; this one matches the JSON key
     * isNeedAuthorize.
     */
    fun setIsNeedAuthorize(needAuthorize: Boolean) {
        isNeedAuthorize = needAuthorize
    }

}
