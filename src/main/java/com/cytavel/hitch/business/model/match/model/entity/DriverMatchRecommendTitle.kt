/*
 * A title and content text pair read from JSON, with both defaulting to empty.
 */
package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverMatchRecommendTitle(
    var title: String = "",
    var content: String = ""
)
