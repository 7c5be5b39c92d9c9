/*
 * Driving-route response: a numeric status and optional data, ignoring unknown JSON properties.
 */
package com.cytavel.hitch.business.model.map

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteEntity(
    var status: Int = 0,
    var data: DriveRouteData? = null
)
