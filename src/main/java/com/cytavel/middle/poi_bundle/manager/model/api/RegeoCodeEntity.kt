/*
 * Top-level response: Jackson skips unknown JSON fields, and absent fields keep these defaults.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RegeoCodeEntity(
    var status: Int = 0,
    var data: RegeoData? = null
)
