/*
 * Holds an Int status and nullable data; Jackson skips unknown JSON properties.
 */
package com.cytavel.map.model.track

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverTrackEntity(
        var status: Int = 0,
        var data: DriverTrackData? = null
)
