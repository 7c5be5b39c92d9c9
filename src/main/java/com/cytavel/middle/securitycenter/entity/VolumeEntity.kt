package com.cytavel.middle.securitycenter.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The loudness of a recorded segment in dB: its quietest, loudest and mean sample, for the upload. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VolumeEntity(
    var min: Double? = null,
    var max: Double = 0.0,
    var average: Double = 0.0,
    var orderId: String? = null
)
