/*
 * Response envelope: numeric status plus optional payload; unknown JSON properties are skipped.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PoiSearchEntity(
    var status: Int = 0,
    var data: PoiSearchData? = null
)
