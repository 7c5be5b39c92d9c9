/*
 * Bundles optional track info, a JSON patch node and a format string.
 */
package com.teldatro.cti.ubt.autotrack.model

import org.codehaus.jackson.JsonNode

data class CTIAutoTrackRoot (
    val trackInfo: CTIAutoTrackInfo? = null,
    val patchData: JsonNode? = null,
    val formatType: String = "",
)
