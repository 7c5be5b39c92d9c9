package com.cytavel.hitch.business.model.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Texts of the driver's destination input: guideDestinationText shows once a device, then
 * destinationText.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchExpressionOptimizeConfig : Serializable {
    var guideDestinationText: String? = null
    var destinationText: String? = null
}
