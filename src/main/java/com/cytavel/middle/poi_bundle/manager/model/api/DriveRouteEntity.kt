/*
 * Top-level drive route response. Jackson skips unknown JSON fields, and data stays null when it
 * is absent.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteEntity(
    var status: Int = 0,
    var data: DriveRouteData? = null
)
