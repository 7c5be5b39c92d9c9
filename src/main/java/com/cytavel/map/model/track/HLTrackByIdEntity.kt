/*
 * Wraps a status code, defaulting to zero, with nullable track data.
 */
package com.cytavel.map.model.track

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HLTrackByIdEntity(
    var status: Int = 0,
    var data: HLTrackByIdData? = null
)
