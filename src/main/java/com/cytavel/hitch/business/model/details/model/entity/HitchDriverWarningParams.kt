/*
 * Latitude and longitude pair, both 0.0 when omitted; unknown JSON keys are ignored when reading.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchDriverWarningParams(
    var lat: Double = 0.0,
    var lon: Double = 0.0
)
