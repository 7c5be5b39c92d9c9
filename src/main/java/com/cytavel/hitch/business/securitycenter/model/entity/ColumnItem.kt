package com.cytavel.hitch.business.securitycenter.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One article of the safety column, opened at url.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ColumnItem(
    var title: String? = "",
    var subHeader: String? = "",
    var imageUrl: String? = null,
    var url: String? = null
)
